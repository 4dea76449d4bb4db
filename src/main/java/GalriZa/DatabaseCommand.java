package GalriZa;

/**
 * A command as the access rules see it: its text and the permission it needs.
 */
final class DatabaseCommand {
    private final String description;
    private final CommandType type;

    DatabaseCommand(String description, CommandType type) {
        this.description = description;
        this.type = type;
    }

    String getPermission() {
        // The permission comes from the command type, so all commands of one type need the same
        // one.
        return type.permission;
    }

    String getDescription() {
        return description;
    }
}
