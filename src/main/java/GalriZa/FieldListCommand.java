/*
 * Answers a field-list request. It logs the packet and picks the session's current database, or
 * INFORMATION_SCHEMA when none is selected. It then checks the user's permission for a
 * COM_FIELD_LIST command against that database's access rules. If the check passes, it returns a
 * FieldListResponse for the table named by the packet argument; otherwise it logs and returns an
 * access-denied error.
 */
package GalriZa;

final class FieldListCommand extends CommandHandler
{
	public FieldListCommand(ServerConnection conn, ServerLog log)
	{
		super(conn, log);
	}

	@Override
	public CommandResult execute(Packet packet) throws Exception
	{
		this.log.write(2, connection.getId(), Packet.commandName(
			packet.getCommand()) + " " + packet.getArgument());
		String db;

		if (connection.getSession().database != null)
		{
			db = connection.getSession().database.getName();
		}
		else
		{
			db = "INFORMATION_SCHEMA";
		}

		String tbl = packet.getArgument();
		DatabaseCommand command = new DatabaseCommand("COM_FIELD_LIST " + packet.getArgument(), CommandType.COM_FIELD_LIST);

		if (AccessChecker.create(
				connection.getServer().accessRules, connection.getServer().accessRules.forDatabase(db)).isAllowed(connection.getSession().user.getName(), command.getPermission()))
		{
			FieldListBuilder request = new FieldListBuilder(connection);
			request.setDatabase(db);
			request.setTable(tbl);
			request.setSchema(connection.getCatalog().getDatabase(db).getSchema());
			
			return new FieldListResponse(connection, request.build());
		}
		
		// For user u at host h the text reads "Access denied for user 'u'@'h'. The user u does not
		// have the permission for" followed by the command description.
		String msgAccessDenied = Messages.format("Access denied for user " + 
			"'{0}'@'{1}'. {2}",
			new Object[] {
			connection.getSession().user.getName(),
			connection.getSession().user.getHost(),
			Messages.format("The user {0} does not have the permission for {1}",
				new Object[] {connection.getSession().user.getName(), command.getDescription()})});

		this.log.write(0, connection.getId(), msgAccessDenied);
		return new ErrorResponse(connection, ErrorCode.ACCESS_DENIED.toPacket(msgAccessDenied));
	}
}
