/*
 * Builds the item stacks shown in the balloon menu: three glass panes used as filler, a close
 * button whose material depends on the server version string, and sixteen wool balloons. Each
 * method returns a new stack. The legacy data value sets its colour, and ItemMeta sets its text;
 * the meta is fetched, edited and written back with setItemMeta. Names and lore come from
 * language.menu keys, with "&" turned into the "§" colour prefix. The shared lore line is read
 * once at class initialization, so later config changes never reach it.
 */
package com.lormetra;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class items implements Listener {

    /**
     * Looked up by plugin name when the class initializes; every name method below reads this
     * config object at call time.
     */
    static Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("SheepBalloons");
    static FileConfiguration config = plugin.getConfig();

    /**
     * One value shared as the only lore line of all sixteen balloons; "&7text" becomes "§7text".
     * The key must exist, or class initialization fails on replace.
     */
    private static String balloonlore = config.getString("language.menu.balloonlore").replace("&", "§");
    //Items in the main inventory.
    static ItemStack blue_glass(){
        // The third argument is the legacy data value that picks the pane colour; the three pane
        // methods differ only in it (11, 9 and 3).
        ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)11);
        ItemMeta meta = item.getItemMeta();
        // The name holds only a colour code and no visible text, so the pane shows a blank label
        // instead of its default item name.
        meta.setDisplayName("§b");
        item.setItemMeta(meta);
        return item;
    }
    /**
     * Same build with data value 9; the menu puts it on the edge slots beside each corner, such as
     * 1, 9, 44 and 52.
     */
    static ItemStack cyan_glass(){
        ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)9);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§b");
        item.setItemMeta(meta);
        return item;
    }
    /**
     * Same build with data value 3; this is the filler used for most of the menu's remaining
     * slots.
     */
    static ItemStack light_blue_glass(){
        ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)3);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§b");
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The only public method here, so it can be called from outside the package.
     */
    public static ItemStack close(){
        Material inv_close = null;
        String version = Bukkit.getVersion();
        // Only 1.7 to 1.12 are matched, and any other version leaves inv_close null when the stack
        // is built. The 1.7 check runs last, so if a string matched both checks, the redstone
        // block wins.
        if (version.contains("1.8") || version.contains("1.9")|| version.contains("1.10") || version.contains("1.11") || version.contains("1.12")) {
            inv_close = Material.BARRIER;
        }
        if (version.contains("1.7")) {
            inv_close = Material.REDSTONE_BLOCK;
        }
        // The material chosen above sets the icon, with a count of one and no data value.
        ItemStack item = new ItemStack(inv_close, 1);
        ItemMeta meta = item.getItemMeta();
        // The label comes from language.menu.closebutton, not from the version, so every server
        // shows the same configured text.
        meta.setDisplayName(config.getString("language.menu.closebutton").replace("&", "§"));
        item.setItemMeta(meta);
        return item;
    }

    //Everything related to balloon items in inventory
    static ItemStack balloon_white(){
        // Data value 0. The balloon methods run through data values 0 to 15 in declaration order,
        // one per colour, and otherwise differ only in their config key.
        ItemStack item = new ItemStack(Material.WOOL, 1, (short)0);
        ItemMeta meta = item.getItemMeta();
        // Each colour reads its own key under language.menu.balloons, here white. A missing key
        // stops the build, since replace runs on the result.
        meta.setDisplayName(config.getString("language.menu.balloons.white").replace("&", "§"));
        // Each call builds its own one-element lore list that holds the shared balloonlore text.
        List<String> lore = new ArrayList<String>();
        lore.add(balloonlore);
        meta.setLore(lore);
        // Without writing the meta back, the name and lore set above would not appear on the
        // returned stack.
        item.setItemMeta(meta);
        return item;
    }
    static ItemStack balloon_orange(){
        ItemStack item = new ItemStack(Material.WOOL, 1, (short)1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(config.getString("language.menu.balloons.orange").replace("&", "§"));
        List<String> lore = new ArrayList<String>();
        lore.add(balloonlore);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    static ItemStack balloon_magenta(){
        ItemStack item = new ItemStack(Material.WOOL, 1, (short)2);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(config.getString("language.menu.balloons.magenta").replace("&", "§"));
        List<String> lore = new ArrayList<String>();
        lore.add(balloonlore);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    static ItemStack balloon_light_blue(){
        ItemStack item = new ItemStack(Material.WOOL, 1, (short)3);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(config.getString("language.menu.balloons.light_blue").replace("&", "§"));
        List<String> lore = new ArrayList<String>();
        lore.add(balloonlore);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    static ItemStack balloon_yellow(){
        ItemStack item = new ItemStack(Material.WOOL, 1, (short)4);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(config.getString("language.menu.balloons.yellow").replace("&", "§"));
        List<String> lore = new ArrayList<String>();
        lore.add(balloonlore);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    static ItemStack balloon_lime(){
        ItemStack item = new ItemStack(Material.WOOL, 1, (short)5);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(config.getString("language.menu.balloons.lime").replace("&", "§"));
        List<String> lore = new ArrayList<String>();
        lore.add(balloonlore);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    static ItemStack balloon_pink(){
        ItemStack item = new ItemStack(Material.WOOL, 1,(short)6);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(config.getString("language.menu.balloons.pink").replace("&", "§"));
        List<String> lore = new ArrayList<String>();
        lore.add(balloonlore);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    static ItemStack balloon_gray(){
        ItemStack item = new ItemStack(Material.WOOL, 1, (short)7);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(config.getString("language.menu.balloons.gray").replace("&", "§"));
        List<String> lore = new ArrayList<String>();
        lore.add(balloonlore);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    /**
     * Data value 8 with key silver; the menu places it at slot 29, which is row 3, column 2.
     */
    static ItemStack balloon_silver(){
        ItemStack item = new ItemStack(Material.WOOL, 1, (short)8);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(config.getString("language.menu.balloons.silver").replace("&", "§"));
        List<String> lore = new ArrayList<String>();
        lore.add(balloonlore);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    static ItemStack balloon_cyan(){
        // Data value 9, the same number cyan_glass uses, but here on wool with a balloon name and
        // lore.
        ItemStack item = new ItemStack(Material.WOOL, 1,(short)9);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(config.getString("language.menu.balloons.cyan").replace("&", "§"));
        List<String> lore = new ArrayList<String>();
        lore.add(balloonlore);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    static ItemStack balloon_purple(){
        ItemStack item = new ItemStack(Material.WOOL, 1, (short)10);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(config.getString("language.menu.balloons.purple").replace("&", "§"));
        List<String> lore = new ArrayList<String>();
        lore.add(balloonlore);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    static ItemStack balloon_blue(){
        ItemStack item = new ItemStack(Material.WOOL, 1, (short)11);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(config.getString("language.menu.balloons.blue").replace("&", "§"));
        List<String> lore = new ArrayList<String>();
        lore.add(balloonlore);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    static ItemStack balloon_brown(){
        ItemStack item = new ItemStack(Material.WOOL, 1, (short)12);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(config.getString("language.menu.balloons.brown").replace("&", "§"));
        List<String> lore = new ArrayList<String>();
        lore.add(balloonlore);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    static ItemStack balloon_green(){
        ItemStack item = new ItemStack(Material.WOOL, 1, (short)13);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(config.getString("language.menu.balloons.green").replace("&", "§"));
        List<String> lore = new ArrayList<String>();
        lore.add(balloonlore);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    static ItemStack balloon_red(){
        ItemStack item = new ItemStack(Material.WOOL, 1, (short)14);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(config.getString("language.menu.balloons.red").replace("&", "§"));
        List<String> lore = new ArrayList<String>();
        lore.add(balloonlore);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    /**
     * Last of the set, with data value 15; it fills slot 43, the final balloon slot before the
     * cyan edge pane at 44.
     */
    static ItemStack balloon_black(){
        ItemStack item = new ItemStack(Material.WOOL, 1,(short)15);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(config.getString("language.menu.balloons.black").replace("&", "§"));
        List<String> lore = new ArrayList<String>();
        lore.add(balloonlore);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
