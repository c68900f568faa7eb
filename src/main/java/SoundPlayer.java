import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Looping music players on javax.microedition.media, kept playing while the sound is on. Where a
 * player cannot be made or started, that is printed and the game goes on without it.
 */
public final class SoundPlayer {

    /** 0 to 100 in steps of 10. */
    int volume = 50;
    boolean soundState = true;
    private final Player[] players;

    SoundPlayer(String[] paths, String[] types) {
        players = new Player[paths.length];
    }

    void load(int index, String path, String type) {
        try {
            if (players[index] != null) players[index].close();
            players[index] = null;
            Player player = Manager.createPlayer(getClass().getResourceAsStream(path), type);
            player.realize();
            player.setLoopCount(-1);
            players[index] = player;
            setLevel(player);
        } catch (Exception e) {
            System.out.println("Exception loading sound " + path + " " + e);
        }
    }

    /**
     * Starts the players while the sound is on and stops them while it is off.
     */
    void refresh() {
        for (int i = 0; i < players.length; i++) {
            Player player = players[i];
            if (player == null) continue;
            try {
                if (soundState && player.getState() != Player.STARTED) player.start();
                else if (!soundState && player.getState() == Player.STARTED) player.stop();
            } catch (Exception e) {
                System.out.println("Exception playing sound " + e);
                players[i] = null;
            }
        }
    }

    void stop() {
        for (int i = 0; i < players.length; i++) {
            try {
                if (players[i] != null) players[i].stop();
            } catch (Exception e) {
                System.out.println("Exception stopping sound " + e);
            }
        }
    }

    /**
     * Sets the players to volume; the sound is off at 0 and on above it.
     */
    void applyVolume() {
        soundState = volume > 0;
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) setLevel(players[i]);
        }
    }

    private void setLevel(Player player) {
        VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
        if (control != null) control.setLevel(volume);
    }
}
