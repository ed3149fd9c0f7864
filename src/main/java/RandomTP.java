import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class RandomTP {
    
    // Bán kính quanh gốc toạ độ và số lần thử tìm vị trí an toàn
    public static final int RADIUS = 1000;
    private static final int MAX_TRIES = 10;
    
    private final Random random = new Random();
    
    public void teleportToRandomSafeLocation(Player player) {
        World world = player.getWorld();
        
        for (int i = 0; i < MAX_TRIES; i++) {
            int x = random.nextInt(2 * RADIUS + 1) - RADIUS;
            int z = random.nextInt(2 * RADIUS + 1) - RADIUS;
            Block block = world.getHighestBlockAt(x, z);
            
            // Không đặt người chơi xuống nước hoặc dung nham
            if (!block.isLiquid()) {
                player.teleport(new Location(world, x + 0.5, block.getY() + 1, z + 0.5));
                return;
            }
        }
        
        player.sendMessage(ChatColor.RED + "Không tìm được vị trí an toàn để dịch chuyển!");
    }
}
