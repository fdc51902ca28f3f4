/*
 * Exercises MailClient with three accounts on one mail domain: each account first checks its
 * inbox, then red and green each send one message to blue, and after a half-second pause blue
 * checks its inbox with a different argument than before.
 */
package sb.mail;

/**
* Create a few users
*
*/
public class JamesConfigTest {
   public static void main(String args[]) throws Exception {

      MailClient redClient    = new MailClient("red",      "mailtest.example", false);
      MailClient greenClient  = new MailClient("green",    "mailtest.example", false);


      MailClient blueClient   = new MailClient("blue",        "mailtest.example", false);

      //clear any waiting messages
      redClient.checkInbox(1);
      greenClient.checkInbox(1);
      blueClient.checkInbox(1);
      
      Thread.sleep(500);

      //send two messages
      redClient.sendMessage("blue@mailtest.example",     "Testing blue from red",       "This is a test message");
      greenClient.sendMessage("blue@mailtest.example",     "Testing blue from green",       "This is a test message");

      //wait 1/2 second
      Thread.sleep(500);
      //read the two messages
      blueClient.checkInbox(3);
      
   }
}
