import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

/**
 * Reads the score server's reply from the stream that ScoreRequestThread opened and hands it to
 * MenuScreen.parseScoreTable.
 */
public final class ScoreDownloader {

    static InputStream stream;
    static HttpConnection connection;

    ScoreDownloader() throws Exception {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        for (int b = stream.read(); b != -1; b = stream.read()) reply.write(b);
        stream.close();
        connection.close();
        MenuScreen.parseScoreTable(new String(reply.toByteArray(), "UTF-8"));
    }
}
