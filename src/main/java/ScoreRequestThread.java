import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Asks the score server for the hall of fame: opens the HTTP connection and its input stream into
 * ScoreDownloader's fields, where the downloader reads the reply.
 */
public final class ScoreRequestThread extends Thread {

    public void run() {
        try {
            HttpConnection connection = (HttpConnection) Connector.open(GameCanvas.midlet.getAppProperty("Score-Server"));
            ScoreDownloader.connection = connection;
            ScoreDownloader.stream = connection.openInputStream();
        } catch (Exception e) {
            System.out.println("Exception requesting scores " + e);
        }
    }
}
