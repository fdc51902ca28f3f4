/*
 * Draws a light-gray panel that carries a tooltip; its bounds are padded, so 100,50,80,20 becomes
 * 97,47,92,26.
 */
package sb.client.field;

import java.awt.Color;

import sb.client.SbPanel;

//-------------------------------------------------------------------------------
class SbFormFieldToolTip extends SbPanel
{
  String sTip;

  public SbFormFieldToolTip(String sTipIn, int x, int y, int w, int h)
  {
    reshape(x - 3, y - 3, w + 12, h + 6);
    setToolTipText(sTipIn);
    setBackground(Color.lightGray);
  }
}
