// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.*;

public abstract class JavaPlugin {
    private Server server;
    private File dataFolder;

    public final void init(Server server, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
    }

    public abstract void onEnable();
    public abstract void onDisable();
    public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);

    public File getDataFolder() { return dataFolder; }
    public Server getServer() { return server; }
    public Logger getLogger() { return Logger.getLogger(getClass().getName()); }

    /**
     * replace is ignored: an existing file makes Files.copy throw, rethrown unchecked; Bukkit
     * skips it with a warning.
     */
    public void saveResource(String name, boolean replace) {
        dataFolder.mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/" + name)) {
            Files.copy(in, new File(dataFolder, name).toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
