package GalriZa;

/**
 * MySQL-protocol commands: their code on the wire and the permission they need.
 */
enum CommandType {
    /**
     * Code 4 on the wire; it needs the SELECT permission.
     */
    COM_FIELD_LIST(4, "SELECT");

    final int code;
    final String permission;

    CommandType(int code, String permission) {
        this.code = code;
        this.permission = permission;
    }
}
