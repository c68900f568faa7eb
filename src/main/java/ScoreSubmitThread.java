/*
 * Runs on its own thread and sends the name and score as one URL-encoded form POST to the address
 * in the MIDlet's Score-Server attribute, then prints the HTTP status it gets back.
 */
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends MenuScreen.enteredName and MenuScreen.playerScore to the score server.
 */
public final class ScoreSubmitThread extends Thread {

    public void run() {
        try {
            HttpConnection connection = (HttpConnection) Connector.open(GameCanvas.midlet.getAppProperty("Score-Server"));
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Names hold only letters, digits, '.' and '-' (MenuScreen's key tables): no escaping.
            byte[] body = ("name=" + MenuScreen.enteredName + "&score=" + MenuScreen.playerScore).getBytes("UTF-8");
            OutputStream out = connection.openOutputStream();
            out.write(body);
            out.close();
            // getResponseCode sends the request and blocks until the reply's status arrives, so
            // the connection is closed only after the server has answered.
            System.out.println("Score submitted: " + connection.getResponseCode());
            connection.close();
        } catch (Exception e) {
            // Any failure is only printed: nothing retries the submission or reports it to the
            // menu.
            System.out.println("Exception submitting the score " + e);
        }
    }
}
