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
        assertTrue(usersFile.exists());
    }
    
    private boolean says(String line, String text) throws Exception {
        out.reset();
        server.handle(line);
        return out.toString("UTF-8").contains(text);
    }
    
    private Location steve() {
        return server.player("Steve").getLocation();
    }
    
    @Test
    public void registerAndLoginAfterRestart() throws Exception {
        assertTrue(says("Steve /register", "Usage: /register"));
        assertTrue(says("Steve /login secret", "Tài khoản chưa đăng ký!"));
        assertTrue(says("Steve /register secret", "Đăng ký thành công!"));
        assertTrue(Files.readString(usersFile.toPath()).contains("password: 2bb80d537b1da3e3"));
        assertTrue(Math.abs(steve().getX()) <= RandomTP.RADIUS && Math.abs(steve().getZ()) <= RandomTP.RADIUS);
        assertNotEquals("(0.5, 65.0, 0.5)", steve().toString());
        assertTrue(says("Steve /register other", "Tài khoản đã tồn tại!"));
        server.stop();
        server = new Server();
        assertTrue(says("Steve /login wrong", "Mật khẩu không đúng!"));
        assertTrue(says("Steve /login secret", "title: §6Chào mừng"));
        assertTrue(says("console /login secret", "only for players"));
    }
    
    @Test
    public void noSafePlaceLeavesPlayer() throws Exception {
        server.world.water = true;
        assertTrue(says("Steve /register secret", "Không tìm được vị trí an toàn"));
        assertEquals("(0.5, 65.0, 0.5)", steve().toString());
    }
    
    @Test
    public void guardsUntilLoginAndAfterLogout() throws Exception {
        assertTrue(says("Steve /logout", "Bạn chưa đăng nhập!"));
        assertTrue(says("Steve join", "/register <mật khẩu>"));
        guarded(true);
        assertTrue(says("Steve move 0.5 70 0.5", "(0.5, 70.0, 0.5)"));
        says("Steve /register secret", "");
        assertTrue(says("Steve join", "Bạn đã đăng nhập thành công!"));
        guarded(false);
        assertTrue(says("Steve /logout", "Đã đăng xuất"));
        guarded(true);
    }
    
    private void guarded(boolean guarded) throws Exception {
        assertEquals(guarded, says("Steve chat hi", "chat cancelled"));
        assertEquals(guarded, says("Steve interact", "interact cancelled"));
        Location from = steve();
        says("Steve move " + (from.getX() + 1) + " 65 " + from.getZ(), "");
        says("Steve move " + from.getX() + " 65 " + (from.getZ() + 1), "");
        assertEquals(guarded, from == steve());
    }
}
