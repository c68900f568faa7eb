import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class MenuJobsTest {

    private Emulator emulator;

    @After
    public void stop() throws Exception {
        if (emulator != null) emulator.stop();
    }

    @Test
    public void logoThenIntroThenFireOpensTheMenu() throws Exception {
        emulator = Emulator.start(null);
        assertEquals(1, emulator.get("MenuScreen", "currentPage"));
        emulator.press('5');
        emulator.waitFor("MenuScreen", "currentPage", 2);
    }
}
