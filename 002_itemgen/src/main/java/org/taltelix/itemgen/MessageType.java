/*
 * Chat messages the plugin can send. Each has a key used both in Messenger's map and in
 * messages.yml, and a default text with & color codes. Each %s placeholder is filled in order by
 * the strings Messenger receives; for example, WRENCH_RECEIVED takes the item name first and the
 * giver second.
 */
package org.taltelix.itemgen;

public enum MessageType {
    NO_PERM("no-perm", "&cNo permission!"),
    ERROR_OCCURED("error-code", "&c[ChestGenerator] Error %s occured. Please, contact the plugin author."),
    PLAYER_DOESNT_EXIST("player-doesnt-exist", "&cPlayer %s doesn't exist!"),
    PLAYER_NOT_ONLINE("player-not-online", "&cPlayer %s isn't online!"),
    PLAYER_FULL_INVENTORY("player-full-inventory", "&cPlayer %s has full inventory!"),
    WRENCH_RECEIVED("wrench-received", "&aYou have received a &r&l%s&a from &f&l%s&a!"),
    USAGE_SYNTAX("usage-syntax", "&6Usage: %s"),
    UNKNOWN_COMMAND("unknown-command", "&cUnknown command!"),
    WRENCH_BLOCK_ERROR("wrench-block-error", "&cYou can only destroy ChestGenerators with Gen Wrench!"),
    GEN_WRENCH_NOT_ENABLED("gen-wrench-not-enabled", "&cGen wrench isn't enabled in the configuration!"),
    ITEM_GENERATOR_DESTROYED("item-generator-destroyed", "&fYou have destroyed an ItemGenerator."),
    ONLY_OWNER_CAN_USE_WRENCH_ON_THIS_CHEST("only-owner-can-use-wrench-on-this-chest", "&cOnly &f%s &ccan use a wrench to destroy this chest."),
    OWNER_NEEDS_TO_BE_ONLINE_TO_OPEN_THIS_CHEST("owner-needs-to-be-online-to-open-this-chest", "&cYou are only allowed to open this chest while the owner is online."),
    GENERATOR_WRENCH_REQUIRED_FOR_REMOVAL("generator-wrench-required-for-removal", "&cRemoving this ItemGenerator requires usage of a Generator Wrench."),
    AMOUNT_BIGGER_THAN_MAX_STACK_SIZE("amount-bigger-than-max-stack-size", "&bThe amount you set is bigger than maximum stack size of the item, so the amount was lowered to &f%s&b."),
    WRENCH_GIVEN_TO_PLAYER("wrench-given-to-player", "&aPlayer &f%s &areceived a &f%s&a!"),
    UNKNOWN_ITEM("unknown-item", "&cUnknown item: &f%s"),
    INVALID_INPUT("invalid-input", "&c&lError: &r&cFollowing arguments have invalid input: &f%s"),
    CHEST_RECEIVED("chest-received", "&aYou have been given a &r&l%s&a generator from &f&l%s&a!"),
    CHEST_GIVEN_TO_PLAYER("chest-given-to-player", "&aPlayer &r&l%s&a received a &r&l%s&a generator!");

    /**
     * Both fields are public and not final, although the accessors below are what Messenger calls.
     */
    public String key;
    public String value;
    MessageType(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String key() {
        return key;
    }

    /**
     * Messenger writes this text into messages.yml for any key that is missing or unchanged there.
     */
    public String defaultValue() {
        return value;
    }
}
