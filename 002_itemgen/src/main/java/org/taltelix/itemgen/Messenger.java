package org.taltelix.itemgen;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Messenger {

    private static Map<String, String> messages;

    Messenger() {
        setupMessages();
    }

    private void setupMessages() {
        messages = new HashMap<>();
        for(MessageType type : MessageType.values()) {
            messages.put(type.key(), type.defaultValue());
        }

        FileConfiguration messagesConfig = ConfigurationManager.def.loadConfiguration("messages.yml");
        for(MessageType type : MessageType.values()) {
            if (messagesConfig.contains(type.key()) && !messagesConfig.getString(type.key()).equalsIgnoreCase(type.defaultValue())) {
                messages.remove(type.key());
                messages.put(type.key(), messagesConfig.getString(type.key()));
            } else {
                messagesConfig.set(type.key(), type.defaultValue());
            }
        }

        ConfigurationManager.def.saveConfiguration(messagesConfig, "messages.yml");
    }

    static void sendMessage(Player player, MessageType type, String... args) {
        player.sendMessage(ChatColorTranslate(ConvertToMessage(messages.get(type.key()), args)));
    }

    static void sendMessage(CommandSender sender, MessageType type, String... args) {
        sender.sendMessage(ChatColorTranslate(ConvertToMessage(messages.get(type.key()), args)));
    }

    private static String ConvertToMessage(String template, String[] args) {
        String returnValue = template;
        for (String arg : args) {
            returnValue = returnValue.replaceFirst("%s", Matcher.quoteReplacement(arg));
        }
        return returnValue;
    }

    // Regular sendMessage for base message / Error messages etc.

    /**
     * Usage: Some message which contains & instead of §.
     * @param player Player who we want to send message
     * @param message Message formatted as a normal string
     */
    static void sendMessage(Player player, String message) {
        player.sendMessage(ChatColorTranslate(message));
    }

    public static String getMessage(MessageType type, String... args) {
        return ChatColorTranslate(ConvertToMessage(messages.get(type.key()), args));
    }

    /**
     * Usage: Some message which contains & instead of §.
     * @param type MessageType
     */
    static void sendConsoleMessage(MessageType type) {
        Bukkit.getConsoleSender().sendMessage(ChatColorTranslate(messages.get(type.key())));
    }

    /**
     * Usage: Some message which contains & instead of §.
     * @param message Message Formatted as a normal string.
     */
    static void sendConsoleMessage(String message) {
        Bukkit.getConsoleSender().sendMessage(ChatColorTranslate(message));
    }

    /**
     * Usage: Error occured %s
     * Replaces each %s in turn with the next String in args
     * @param type MessageType
     * @param args String[] (optional)
     */
    static void sendConsoleMessage(MessageType type, String... args) {
        Bukkit.getConsoleSender().sendMessage(ChatColorTranslate(ConvertToMessage(messages.get(type.key()), args)));
    }

    private static String ChatColorTranslate(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }

}
