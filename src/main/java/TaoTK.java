/*
 * Keeps each player locked out until they sign in with a password account stored in users.yml.
 * Until a player's name is in the in-memory session set, chat, block or world interaction and
 * horizontal movement are blocked. The register and login commands write or check the hashed
 * password in the YAML data, then add the name to the session set; logout removes it. Joining
 * clears any earlier session, so a session lasts only while the player stays connected. onEnable
 * loads the YAML once, and changes are written back after account updates and on disable.
 */
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class TaoTK extends JavaPlugin implements Listener {
    
    /**
     * Backing file and its parsed YAML, keyed by player name, with password and firstLogin under
     * each name.
     */
    private File usersFile;
    private FileConfiguration users;
    /**
     * Names with an active session; a concurrent set because the chat event is delivered off the
     * main thread while commands and the other events use the same set.
     */
    private Set<String> loggedInPlayers;
    private RandomTP randomTP;
    
    @Override
    public void onEnable() {
        // Tạo thư mục và file users.yml nếu không tồn tại
        this.usersFile = new File(getDataFolder(), "users.yml");
        if (!usersFile.exists()) {
            // Copies the bundled default file only on first run, so an existing users.yml is never
            // replaced.
            saveResource("users.yml", false);
        }
        
        // All later reads and writes hit this in-memory copy; the disk only changes when saveUsers
        // runs.
        this.users = YamlConfiguration.loadConfiguration(usersFile);
        this.loggedInPlayers = ConcurrentHashMap.newKeySet();
        this.randomTP = new RandomTP();
        
        // Đăng ký listener
        getServer().getPluginManager().registerEvents(this, this);
        
        getLogger().info("TaoTK plugin enabled!");
    }
    
    @Override
    public void onDisable() {
        // Lưu dữ liệu khi plugin tắt
        saveUsers();
        getLogger().info("TaoTK plugin disabled!");
    }
    
    private void saveUsers() {
        try {
            // Writes the whole in-memory configuration; on failure the error is only logged, so
            // accounts stay usable until the server stops but are not persisted.
            users.save(usersFile);
        } catch (IOException e) {
            getLogger().severe("Could not save users file!");
            e.printStackTrace();
        }
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        
        // Phiên đăng nhập cũ kết thúc khi người chơi vào lại
        loggedInPlayers.remove(player.getName());
        
        // Kiểm tra xem người chơi đã đăng nhập chưa
        if (!isLoggedIn(player.getName())) {
            // Gửi thông báo yêu cầu đăng nhập/đăng ký
            player.sendMessage(ChatColor.RED + "Bạn chưa đăng nhập hoặc đăng ký!");
            player.sendMessage(ChatColor.YELLOW + "Hãy sử dụng:");
            player.sendMessage(ChatColor.GREEN + "/register <mật khẩu> " + ChatColor.WHITE + "- để tạo tài khoản");
            player.sendMessage(ChatColor.GREEN + "/login <mật khẩu> " + ChatColor.WHITE + "- để đăng nhập");
        } else {
            // Người chơi đã đăng nhập, thông báo chào mừng
            player.sendMessage(ChatColor.GREEN + "Bạn đã đăng nhập thành công!");
        }
    }
    
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        // Ngăn chat nếu người chơi chưa đăng nhập
        if (!isLoggedIn(event.getPlayer().getName())) {
            event.getPlayer().sendMessage(ChatColor.RED + "Bạn phải đăng nhập trước khi chat!");
            event.setCancelled(true);
        }
    }
    
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Ngăn di chuyển nếu người chơi chưa đăng nhập
        Player player = event.getPlayer();
        // Only X and Z are compared: a move from x=10,z=5 to x=10.3,z=5 is reset to the old
        // position, while a jump from y=64 to y=65 or a camera turn with unchanged X and Z passes.
        if (!isLoggedIn(player.getName())) {
            // Chỉ hủy khi di chuyển vị trí (cho phép xoay camera)
            if (event.getFrom().getX() != event.getTo().getX() || 
                event.getFrom().getZ() != event.getTo().getZ()) {
                event.setTo(event.getFrom());
                player.sendMessage(ChatColor.RED + "Bạn phải đăng nhập mới được di chuyển!");
            }
        }
    }
    
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Ngăn tương tác với môi trường nếu chưa đăng nhập
        if (!isLoggedIn(event.getPlayer().getName())) {
            event.getPlayer().sendMessage(ChatColor.RED + "Bạn phải đăng nhập trước khi tương tác!");
            event.setCancelled(true);
        }
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks cannot log in, so they are refused before the cast below.
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command is only for players.");
            return true;
        }
        
        Player player = (Player) sender;
        
        // Returning true means the command was handled, including bad usage; only an unknown
        // command falls through to false.
        if (command.getName().equalsIgnoreCase("register")) {
            // Arguments are split on spaces, so a password containing a space arrives as several
            // arguments and is rejected here.
            if (args.length != 1) {
                player.sendMessage(ChatColor.RED + "Usage: /register <password>");
                return true;
            }
            
            // registerPlayer sends its own failure messages, so only success is reported here.
            if (registerPlayer(player, args[0])) {
                player.sendMessage(ChatColor.GREEN + "Đăng ký thành công!");
            }
            return true;
        }
        
        if (command.getName().equalsIgnoreCase("login")) {
            if (args.length != 1) {
                player.sendMessage(ChatColor.RED + "Usage: /login <password>");
                return true;
            }
            
            if (loginPlayer(player, args[0])) {
                player.sendMessage(ChatColor.GREEN + "Đăng nhập thành công!");
            }
            return true;
        }
        
        if (command.getName().equalsIgnoreCase("logout")) {
            if (logoutPlayer(player)) {
                player.sendMessage(ChatColor.GREEN + "Đã đăng xuất!");
            }
            return true;
        }
        
        return false;
    }
    
    private boolean registerPlayer(Player player, String password) {
        String playerName = player.getName();
        
        // Kiểm tra xem người chơi đã đăng ký chưa
        if (users.contains(playerName)) {
            player.sendMessage(ChatColor.RED + "Tài khoản đã tồn tại!");
            return false;
        }
        
        // Đăng ký tài khoản mới
        String hashedPassword = hashPassword(password);
        // A null hash only arises when the SHA-256 algorithm is unavailable.
        if (hashedPassword == null) {
            player.sendMessage(ChatColor.RED + "Lỗi hệ thống, không thể đăng ký.");
            return false;
        }
        
        // The dotted key nests password and firstLogin under the player's name; firstLogin is set
        // to false so a later login does not teleport the player again.
        users.set(playerName + ".password", hashedPassword);
        users.set(playerName + ".firstLogin", false);
        // The account is saved at once, before the teleport and session changes.
        saveUsers();
        
        // Teleport người chơi lần đầu đăng ký đến vị trí ngẫu nhiên
        player.sendMessage(ChatColor.GREEN + "Đăng ký thành công! Bạn sẽ được dịch chuyển ngẫu nhiên.");
        // Registration counts as the first entry: the player is teleported and logged in without
        // needing /login.
        randomTP.teleportToRandomSafeLocation(player);
        
        // Đánh dấu là đã đăng nhập
        loggedInPlayers.add(playerName);
        return true;
    }
    
    private boolean loginPlayer(Player player, String password) {
        String playerName = player.getName();
        
        // Kiểm tra xem người chơi đã đăng ký chưa
        if (!users.contains(playerName)) {
            player.sendMessage(ChatColor.RED + "Tài khoản chưa đăng ký!");
            return false;
        }
        
        // Kiểm tra mật khẩu
        String storedPassword = users.getString(playerName + ".password");
        String hashedInputPassword = hashPassword(password);
        
        // Compares hex strings; if the stored password key is missing, storedPassword is null and
        // no input can match.
        if (hashedInputPassword == null || !hashedInputPassword.equals(storedPassword)) {
            player.sendMessage(ChatColor.RED + "Mật khẩu không đúng!");
            return false;
        }
        
        // Teleport ngẫu nhiên nếu đây là lần đầu đăng nhập
        boolean isFirstLogin = users.getBoolean(playerName + ".firstLogin", true);
        // The default of true means an entry without a firstLogin key, for example name.password
        // only, is teleported once and then marked false and saved.
        if (isFirstLogin) {
            randomTP.teleportToRandomSafeLocation(player);
            users.set(playerName + ".firstLogin", false);
            saveUsers();
        }
        
        // Đánh dấu là đã đăng nhập
        loggedInPlayers.add(playerName);
        
        // Hiển thị title chào mừng
        player.sendTitle(
            ChatColor.GOLD + "Chào mừng đến với", 
            ChatColor.GREEN + "DemoServer Earth map 1.21",
            10, 70, 20
        );
        
        return true;
    }
    
    private boolean logoutPlayer(Player player) {
        String playerName = player.getName();
        
        // Only the session set is checked; the YAML account is not touched, so the player can log
        // in again with the same password.
        if (!loggedInPlayers.contains(playerName)) {
            player.sendMessage(ChatColor.RED + "Bạn chưa đăng nhập!");
            return false;
        }
        
        loggedInPlayers.remove(playerName);
        player.sendMessage(ChatColor.GREEN + "Đã đăng xuất thành công!");
        return true;
    }
    
    private String hashPassword(String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The 32-byte digest becomes 64 lowercase hex characters; %02x pads byte 0x0a to "0a"
            // and formats byte -1 as "ff", so equal passwords always give equal strings.
            byte[] hashedPassword = md.digest(password.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : hashedPassword) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public boolean isLoggedIn(String playerName) {
        // Exact, case-sensitive match on the name used as the key by every handler and command
        // above.
        return loggedInPlayers.contains(playerName);
    }
}
