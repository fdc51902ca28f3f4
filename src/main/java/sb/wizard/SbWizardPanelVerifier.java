package sb.wizard;

/**
 * Interface to verify that the current screen data is ok,
 * and if the next screen should be allowed.
 */
public interface SbWizardPanelVerifier
{
	public boolean isVerified();
	public boolean beginWizardData();
	public boolean endWizardData();
}
