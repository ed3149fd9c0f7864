/*
 * Runs the plug-in named in plugin.yml in the stub Server and checks what it prints and where it
 * leaves the player. Each test starts from a deleted users.yml and captured output, and says
 * replays one action line and searches everything printed for a piece of text. The tests cover
 * registration across a restart, the teleport after registering, an all-liquid world, and which
 * actions are blocked before login and after logout.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.Server;
import org.junit.*;

public class TaoTKTest {
    
    private final File usersFile = new File("plugins/TaoTK/users.yml");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    
    @Before
    public void start() throws Exception {
        usersFile.delete();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        server = new Server();
        // Enabling the plug-in in the Server constructor must recreate users.yml by itself.
        assertTrue(usersFile.exists());
    }
    
    /**
     * Passing "" always gives true, so says(line, "") is used only to perform the action.
     */
    private boolean says(String line, String text) throws Exception {
        out.reset();
        server.handle(line);
        return out.toString("UTF-8").contains(text);
    }
    
    private Location alex() {
        return server.player("Alex").getLocation();
    }
    
    @Test
    public void registerAndLoginAfterRestart() throws Exception {
        assertTrue(says("Alex /register", "Usage: /register"));
        assertTrue(says("Alex /login secret", "Tài khoản chưa đăng ký!"));
        assertTrue(says("Alex /register secret", "Đăng ký thành công!"));
        assertTrue(Files.readString(usersFile.toPath()).contains("password: 2bd536d2ffd75905"));
        // Registering moves Alex off the spawn point (0.5, 65, 0.5) to a spot within RADIUS on
        // both axes.
        assertTrue(Math.abs(alex().getX()) <= RandomTP.RADIUS && Math.abs(alex().getZ()) <= RandomTP.RADIUS);
        assertNotEquals("(0.5, 65.0, 0.5)", alex().toString());
        assertTrue(says("Alex /register other", "Tài khoản đã tồn tại!"));
        server.stop();
        // The new Server reads users.yml again and starts with an empty player map, so Alex is
        // back at spawn.
        server = new Server();
        assertTrue(says("Alex /login wrong", "Mật khẩu không đúng!"));
        assertTrue(says("Alex /login secret", "title: §6Chào mừng"));
        assertEquals("(0.5, 65.0, 0.5)", alex().toString());
        assertTrue(says("console /login secret", "only for players"));
    }
    
    @Test
    public void noSafePlaceLeavesPlayer() throws Exception {
        // Every highest block is now liquid, so all MAX_TRIES attempts fail and Alex stays where
        // he is.
        server.world.water = true;
        assertTrue(says("Alex /register secret", "Không tìm được vị trí an toàn"));
        assertEquals("(0.5, 65.0, 0.5)", alex().toString());
    }
    
    @Test
    public void guardsUntilLoginAndAfterLogout() throws Exception {
        assertTrue(says("Alex /logout", "Bạn chưa đăng nhập!"));
        assertTrue(says("Alex join", "/register <mật khẩu>"));
        guarded(true);
        // A move that changes only the height is let through even before registering.
        assertTrue(says("Alex move 0.5 70 0.5", "(0.5, 70.0, 0.5)"));
        says("Alex /register secret", "");
        guarded(false);
        assertTrue(says("Alex join", "/register <mật khẩu>"));
        guarded(true);
        says("Alex /login secret", "");
        assertTrue(says("Alex /logout", "Đã đăng xuất"));
        guarded(true);
    }
    
    private void guarded(boolean guarded) throws Exception {
        assertEquals(guarded, says("Alex chat hi", "chat cancelled"));
        assertEquals(guarded, says("Alex interact", "interact cancelled"));
        Location from = alex();
        says("Alex move " + (from.getX() + 1) + " 65 " + from.getZ(), "");
        says("Alex move " + from.getX() + " 65 " + (from.getZ() + 1), "");
        // A blocked move must hand back the very same from object, since Server teleports to
        // whatever getTo() returns.
        assertEquals(guarded, from == alex());
    }
}
