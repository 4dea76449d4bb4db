/*
 * Holds the connector's fixed wiring: a table that maps uppercase action names to the classes that
 * carry them out, a shared settings object filled with default values, and a factory that builds
 * the data provider for a connection. Both static blocks run once, in source order, when the class
 * is first initialized, so any code that reads actionClasses or settings sees them fully
 * populated. Both are static state, so a change any caller makes through them is visible to every
 * other caller in the JVM. createHandler reads neither of them; it only decides whether the base
 * provider gets an extra decorator layer.
 */
package GalriZa;

import java.util.Hashtable;

/**
 * Define all this connection configuration here
 * 
 */
@SuppressWarnings("nls")
public class ConnectorConfig
{


	/**
	 * Lookup table from action name to the class that handles that action. The final modifier
	 * fixes only the reference; the Hashtable itself can still be changed. Hashtable synchronizes
	 * each call, so single gets and puts from several threads do not corrupt it. It rejects null
	 * keys and values with NullPointerException, so get(null) throws, while get of an unknown name
	 * returns null and the caller must handle that. The raw Class type means a caller needs a cast
	 * or reflection before it can use an entry.
	 */
	public static final Hashtable<String, Class> actionClasses;

	/**
	 * Runs once during class initialization and is the only place that assigns the final
	 * actionClasses field. Java requires a static final field to be definitely assigned exactly
	 * once, in its declaration or a static initializer, so moving this assignment anywhere else,
	 * or adding a second one, would not compile.
	 */
	static
	{
		// Created empty here and then filled by the puts that follow. Because this block runs to
		// completion before any other class can read the field, a reader after initialization
		// always sees all ten entries.
		actionClasses = new Hashtable<String, Class>();

		// Keys are compared as exact strings, so a lookup must use this uppercase spelling with
		// the same dotted prefix. For example, a get with
		// "rssbus.oraclesalescloudadoops.listobjects" finds nothing and returns null. Listing
		// objects is handled by RestMetadataLoader rather than by a class named after the action.
		actionClasses
				.put("RSSBUS.ORACLESALESCLOUDADOOPS.LISTOBJECTS", RestMetadataLoader.class);
		// put replaces any earlier value stored under the same key and returns it, so a repeated
		// key would quietly keep only the last class given. Every key in this block is distinct,
		// so each action name resolves to exactly one class.
		actionClasses.put("RSSBUS.ORACLESALESCLOUDADOOPS.CREATESCHEMA", CreateSchemaAction.class);
		// Disconnect and test-connection get separate classes from the data operations, so a
		// caller that dispatches by action name reaches each connection-level step through its own
		// entry.
		actionClasses.put("RSSBUS.ORACLESALESCLOUDADOOPS.DISCONNECT", DisconnectAction.class);
		// INSERT, DELETE, UPDATE and SELECT each map to their own class, one per verb. A caller
		// that builds the key from an operation name must still add the common prefix and use
		// upper case to get a match.
		actionClasses.put("RSSBUS.ORACLESALESCLOUDADOOPS.INSERT", InsertAction.class);
		actionClasses.put("RSSBUS.ORACLESALESCLOUDADOOPS.TESTCONNECTION", TestConnectionAction.class);
		actionClasses.put("RSSBUS.ORACLESALESCLOUDADOOPS.DELETE", DeleteAction.class);
		actionClasses.put("RSSBUS.ORACLESALESCLOUDADOOPS.UPDATE", UpdateAction.class);
		// SELECT is the last of the four data-operation entries. Its position makes no difference,
		// because Hashtable keeps no insertion order and iterating actionClasses will not follow
		// the order written here.
		actionClasses.put("RSSBUS.ORACLESALESCLOUDADOOPS.SELECT", SelectAction.class);

		// Listing fields is handled by JsonTableMetadata, not by a class named after the action,
		// so a search for the handler by name alone will not find it.
		actionClasses.put("RSSBUS.ORACLESALESCLOUDADOOPS.LISTFIELDS", JsonTableMetadata.class);
		// The attachments procedure maps to FileUploadHandler. It is the last entry, and after
		// this line the table holds exactly ten mappings.
		actionClasses.put("RSSBUS.ORACLESALESCLOUDADOOPS.EXECUTEATTACHMENTSPS", FileUploadHandler.class);
	}

	/**
	 * Final and set to null, so it stays null for as long as the class is loaded. Unlike an empty
	 * Hashtable, it cannot be queried: calling any method on the value read from this field throws
	 * NullPointerException.
	 */
	public static final Hashtable<String, Class> emptyClassMap = null;


	/**
	 * The field initializer runs before the second static block because static initializers
	 * execute in source order. If this declaration were moved below that block, the set calls
	 * there would be illegal forward references and would not compile. The object is created once
	 * and shared by every user of this class.
	 */
	public static final ConnectorSettings settings = new ConnectorSettings();


	/**
	 * Fills settings with the connector's defaults, one value per SettingKey. The values are of
	 * mixed kinds (shared constant objects, a Class, Boolean wrappers and String arrays), so any
	 * code that reads a key must expect the type stored for it here.
	 */
	static
	{
		// Stores the shared SqlCapabilities.DEFAULT object itself, so every reader of this key
		// gets that same instance.
		settings.set(SettingKey.SQLCapabilityCriteria, SqlCapabilities.DEFAULT);
		// Stores the QueryEvaluator Class object, not an instance. A reader receives the class and
		// must create any evaluator itself, for example through reflection.
		settings.set(SettingKey.QueryEvaluation, QueryEvaluator.class);

		// Stores the shared NormalizationOptions.DEFAULT constant under its key, in the same way
		// as the capability criteria above.
		settings.set(SettingKey.NormalizationOptions, NormalizationOptions.DEFAULT);
		// The value is an array holding exactly one pattern string. Any code that walks this array
		// to parse or format dates has only this one format to try.
		settings.set(SettingKey.PreferredDateFormats,
				new String[] { "yyyy-MM-dd'T'HH:mm:ss.fffzzzz" });

		// Boolean.valueOf returns the shared Boolean.FALSE or Boolean.TRUE instance instead of
		// creating a new object, so each flag stored here is the canonical wrapper. This flag is
		// off, while the next two flags are on.
		settings.set(SettingKey.ADOOpsTableAliasAsPrefix, Boolean.valueOf(false));
		// Stored as true using the same shared Boolean instance as the other flags in this block.
		settings.set(SettingKey.AllowListExtraColumns, Boolean.valueOf(true));

		// Also stored as true. Readers get a Boolean object, not a primitive, and must unbox it.
		settings.set(SettingKey.ReportTimeCheckColumn, Boolean.valueOf(true));

		// A one-element array naming a single entry, "CreateSchema.RSB". This setting is separate
		// from the CREATESCHEMA entry in actionClasses; the two are stored in different
		// structures.
		settings.set(SettingKey.CreateSchemaProcedures, new String[] { "CreateSchema.RSB" });

		// The key-properties array names a single property, "HostURL". Code that walks this array
		// therefore checks only that one name.
		settings.set(SettingKey.KeyProperties, new String[] { "HostURL" });
		// The pseudo-column list mixes two forms. Bare names such as "RecordSet", "Finder",
		// "DateRange", "BindSysdate" and the Bind_ names have no table part, while dotted names
		// such as "Leads.ContactId" put a table name before the dot. The same column often appears
		// under many tables; Finder, for example, is listed for SalesLeads, AccountAttachments and
		// others, and also in its bare form. Each entry is its own string, so editing one table's
		// names leaves the others unchanged. Names are stored exactly as written, including their
		// case.
		settings.set(SettingKey.PseudoColumns, new String[] { "RecordSet", "Finder",
				"AccountAddresses.FocusPartyId", "AccountAddresses.ParentPartyId",
				"AccountAddresses.BindUserPartyId", "AccountAddresses.OrganizationProfileId",
				"AccountAddressPurposes.FocusPartyId", "AccountAddressPurposes.ParentPartyId",
				"AccountAddressPurposes.PartyId", "AccountAddressPurposes.BindUserPartyId",
				"AccountAddressPurposes.OrganizationProfileId", "AccountNotes.FocusPartyId",
				"AccountNotes.ParentPartyId", "AccountNotes.BindUserPartyId", "AccountNotes.SourceSystem",
				"AccountNotes.SourceSystemReferenceValue", "AccountNotes.OrganizationProfileId",
				"AccountPrimaryAddresses.FocusPartyId", "AccountPrimaryAddresses.ParentPartyId",
				"AccountPrimaryAddresses.BindUserPartyId", "AccountPrimaryAddresses.OrganizationProfileId",
				"AccountRelationships.FocusPartyId", "AccountRelationships.ParentPartyId",
				"AccountRelationships.BindUserPartyId", "AccountRelationships.OrganizationProfileId",
				"AccountResources.FocusPartyId", "AccountResources.ParentPartyId",
				"AccountResources.BindUserPartyId", "AccountResources.SourceSystem",
				"AccountResources.SourceSystemReferenceValue", "AccountResources.OrganizationProfileId",
				"Accounts.FocusPartyId", "Accounts.ParentPartyId", "Accounts.BindUserPartyId", "DateRange",
				"Bind_CurrentDate", "Bind_RecurSeriesType_BV", "Bind_TaskActFuncCd_BV", "Bind_TaskStatus_BV",
				"Bind_UserResourceId", "Bind_Subject", "Bind_LoggedInUserId_BV", "Bind_TaskStatus_Cancel_BV",
				"Bind_TaskPriority_BV", "Bind_CurrentUPTZDate", "ActivityAssignees.ContactIDAttr",
				"ActivityAssignees.AccountIdAttr", "ActivityAssignees.LeadIdAttr",
				"ActivityAssignees.OpportunityIdAttr", "ActivityAssignees.ParentActivityIdAttr",
				"ActivityAssignees.EndDtRFAttr", "ActivityAssignees.StartDtRFAttr", "ActivityContacts.ContactIDAttr",
				"ActivityContacts.AccountIdAttr", "ActivityContacts.LeadIdAttr", "ActivityContacts.OpportunityIdAttr",
				"ActivityContacts.ParentActivityIdAttr", "ActivityContacts.EndDtRFAttr",
				"ActivityContacts.StartDtRFAttr", "ActivityNotes.ActivityId", "ActivityNotes.ContactIDAttr",
				"ActivityNotes.AccountIdAttr", "ActivityNotes.LeadIdAttr", "ActivityNotes.OpportunityIdAttr",
				"ActivityNotes.ParentActivityIdAttr", "ActivityNotes.EndDtRFAttr", "ActivityNotes.StartDtRFAttr",
				"ActivityObjectives.ContactIDAttr", "ActivityObjectives.AccountIdAttr", "ActivityObjectives.LeadIdAttr",
				"ActivityObjectives.OpportunityIdAttr", "ActivityObjectives.ParentActivityIdAttr",
				"ActivityObjectives.EndDtRFAttr", "ActivityObjectives.StartDtRFAttr", "Assets.PartyId",
				"Assets.PartyIdAttribute", "Assets.AttributeName", "Assets.RollupId", "Assets.SourceObject",
				"Assets.SourceObjectId", "CatalogProductGroups.Bind_InventoryItemId",
				"CatalogProductGroups.Bind_ProductGroupId", "CatalogProductGroups.Bind_UsageCode",
				"CatalogProductGroups.Bind_UsageModeCode", "ContactAddresses.BindUserPartyId",
				"ContactAddresses.PersonProfileId", "ContactAddressPurposes.BindUserPartyId",
				"ContactAddressPurposes.PersonProfileId", "ContactAddressPurposes.PartyId",
				"ContactNotes.BindUserPartyId", "ContactNotes.PersonProfileId", "ContactNotes.SourceSystem",
				"ContactNotes.SourceSystemReferenceValue", "ContactPrimaryAddresses.BindUserPartyId",
				"ContactPrimaryAddresses.PersonProfileId", "ContactRelationships.BindUserPartyId",
				"ContactRelationships.PersonProfileId", "ContactRelationships.SourceSystem",
				"ContactRelationships.SourceSystemReferenceValue", "Contacts.BindUserPartyId",
				"ContactSalesAccountResources.BindUserPartyId", "ContactSalesAccountResources.PersonProfileId",
				"ContactSalesAccountResources.SourceSystem", "ContactSalesAccountResources.SourceSystemReferenceValue",
				"EmployeeResourceAttachments.EmailAddress", "BindSysdate", "EmployeeResourceAttachments.PartyId",
				"EmployeeResourceAttachments.ResourceProfileId", "Leads.ContactId", "Leads.SysEffectiveDate",
				"Leads.ResourcePartyIdRest", "Leads.RestCreationDateLower", "Leads.RestCreationDateUpper",
				"Leads.RestRecordSet", "Leads.RestStatusCode", "Opportunities.PartyId",
				"Opportunities.PartyIdAttribute", "Opportunities.AttributeName", "Opportunities.RollUpId",
				"Opportunities.SourceObject", "Opportunities.SourceObjectId", "Opportunities.ContactPartyId",
				"Opportunities.EffectiveBeginDate", "Opportunities.EffectiveEndDate", "Opportunities.LeadNumber",
				"Opportunities.OpportunityContactName", "Opportunities.OptyStatusCode", "Opportunities.Partner",
				"Opportunities.PartnerPartyId", "Opportunities.Product", "Opportunities.ProductGroup",
				"Opportunities.ReferenceName", "Opportunities.ResourcePartyId", "Opportunities.TeamMember",
				"OpportunityCompetitors.PartyId", "OpportunityCompetitors.PartyIdAttribute",
				"OpportunityCompetitors.AttributeName", "OpportunityCompetitors.RollUpId",
				"OpportunityCompetitors.SourceObject", "OpportunityCompetitors.SourceObjectId",
				"OpportunityCompetitors.ClosePeriod", "OpportunityCompetitors.ContactPartyId",
				"OpportunityCompetitors.EffectiveBeginDate", "OpportunityCompetitors.EffectiveEndDate",
				"OpportunityCompetitors.LeadNumber", "OpportunityCompetitors.LookupCategory",
				"OpportunityCompetitors.OpportunityContactName", "OpportunityCompetitors.OptyStatusCode",
				"OpportunityCompetitors.Partner", "OpportunityCompetitors.PartnerPartyId",
				"OpportunityCompetitors.Product", "OpportunityCompetitors.ProductGroup",
				"OpportunityCompetitors.ReferenceName", "OpportunityCompetitors.ResourcePartyId",
				"OpportunityCompetitors.TeamMember", "OpportunityContacts.PartyId",
				"OpportunityContacts.PartyIdAttribute", "OpportunityContacts.AttributeName",
				"OpportunityContacts.RollUpId", "OpportunityContacts.SourceObject",
				"OpportunityContacts.SourceObjectId", "OpportunityContacts.ClosePeriod",
				"OpportunityContacts.ContactPartyId", "OpportunityContacts.EffectiveBeginDate",
				"OpportunityContacts.EffectiveEndDate", "OpportunityContacts.LeadNumber",
				"OpportunityContacts.LookupCategory", "OpportunityContacts.OpportunityContactName",
				"OpportunityContacts.OptyStatusCode", "OpportunityContacts.Partner",
				"OpportunityContacts.PartnerPartyId", "OpportunityContacts.Product", "OpportunityContacts.ProductGroup",
				"OpportunityContacts.ReferenceName", "OpportunityContacts.ResourcePartyId",
				"OpportunityContacts.TeamMember", "OpportunityContacts.Name", "OpportunityDeals.PartyId",
				"OpportunityDeals.PartyIdAttribute", "OpportunityDeals.AttributeName", "OpportunityDeals.RollUpId",
				"OpportunityDeals.SourceObject", "OpportunityDeals.SourceObjectId", "OpportunityDeals.ClosePeriod",
				"OpportunityDeals.ContactPartyId", "OpportunityDeals.EffectiveBeginDate",
				"OpportunityDeals.EffectiveEndDate", "OpportunityDeals.LeadNumber", "OpportunityDeals.LookupCategory",
				"OpportunityDeals.OpportunityContactName", "OpportunityDeals.OptyStatusCode",
				"OpportunityDeals.Partner", "OpportunityDeals.PartnerPartyId", "OpportunityDeals.Product",
				"OpportunityDeals.ProductGroup", "OpportunityDeals.ReferenceName", "OpportunityDeals.ResourcePartyId",
				"OpportunityDeals.TeamMember", "OpportunityDeals.Name", "OpportunityLeads.PartyId",
				"OpportunityLeads.PartyIdAttribute", "OpportunityLeads.AttributeName", "OpportunityLeads.RollUpId",
				"OpportunityLeads.SourceObject", "OpportunityLeads.SourceObjectId", "OpportunityLeads.ClosePeriod",
				"OpportunityLeads.ContactPartyId", "OpportunityLeads.EffectiveBeginDate",
				"OpportunityLeads.EffectiveEndDate", "OpportunityLeads.LookupCategory",
				"OpportunityLeads.OpportunityContactName", "OpportunityLeads.OptyStatusCode",
				"OpportunityLeads.Partner", "OpportunityLeads.PartnerPartyId", "OpportunityLeads.Product",
				"OpportunityLeads.ProductGroup", "OpportunityLeads.ReferenceName", "OpportunityLeads.ResourcePartyId",
				"OpportunityLeads.TeamMember", "OpportunityLeads.Name", "OpportunityNotes.PartyIdAttribute",
				"OpportunityNotes.AttributeName", "OpportunityNotes.RollUpId", "OpportunityNotes.SourceObject",
				"OpportunityNotes.ClosePeriod", "OpportunityNotes.ContactPartyId",
				"OpportunityNotes.EffectiveBeginDate", "OpportunityNotes.EffectiveEndDate",
				"OpportunityNotes.LeadNumber", "OpportunityNotes.LookupCategory",
				"OpportunityNotes.OpportunityContactName", "OpportunityNotes.OptyStatusCode",
				"OpportunityNotes.Partner", "OpportunityNotes.PartnerPartyId", "OpportunityNotes.Product",
				"OpportunityNotes.ProductGroup", "OpportunityNotes.ReferenceName", "OpportunityNotes.ResourcePartyId",
				"OpportunityNotes.TeamMember", "OpportunityNotes.Name", "OpportunityNotes.OptyId",
				"OpportunityPartners.PartyIdAttribute", "OpportunityPartners.AttributeName",
				"OpportunityPartners.RollUpId", "OpportunityPartners.SourceObject",
				"OpportunityPartners.SourceObjectId", "OpportunityPartners.ClosePeriod",
				"OpportunityPartners.ContactPartyId", "OpportunityPartners.EffectiveBeginDate",
				"OpportunityPartners.EffectiveEndDate", "OpportunityPartners.LeadNumber",
				"OpportunityPartners.LookupCategory", "OpportunityPartners.OpportunityContactName",
				"OpportunityPartners.OptyStatusCode", "OpportunityPartners.Partner",
				"OpportunityPartners.PartnerPartyId", "OpportunityPartners.Product", "OpportunityPartners.ProductGroup",
				"OpportunityPartners.ReferenceName", "OpportunityPartners.ResourcePartyId",
				"OpportunityPartners.TeamMember", "OpportunityPartners.Name", "OpportunityRevenueItems.PartyId",
				"OpportunityRevenueItems.PartyIdAttribute", "OpportunityRevenueItems.AttributeName",
				"OpportunityRevenueItems.RollUpId", "OpportunityRevenueItems.SourceObject",
				"OpportunityRevenueItems.SourceObjectId", "OpportunityRevenueItems.ClosePeriod",
				"OpportunityRevenueItems.ContactPartyId", "OpportunityRevenueItems.EffectiveBeginDate",
				"OpportunityRevenueItems.LeadNumber", "OpportunityRevenueItems.LookupCategory",
				"OpportunityRevenueItems.OpportunityContactName", "OpportunityRevenueItems.OptyStatusCode",
				"OpportunityRevenueItems.Partner", "OpportunityRevenueItems.PartnerPartyId",
				"OpportunityRevenueItems.Product", "OpportunityRevenueItems.ProductGroup",
				"OpportunityRevenueItems.ReferenceName", "OpportunityRevenueItems.TeamMember",
				"OpportunityRevenueItems.Name", "OpportunityRevenueProductGroups.PartyId",
				"OpportunityRevenueProductGroups.PartyIdAttribute", "OpportunityRevenueProductGroups.AttributeName",
				"OpportunityRevenueProductGroups.RollUpId", "OpportunityRevenueProductGroups.SourceObject",
				"OpportunityRevenueProductGroups.SourceObjectId", "OpportunityRevenueProductGroups.ClosePeriod",
				"OpportunityRevenueProductGroups.ContactPartyId", "OpportunityRevenueProductGroups.EffectiveBeginDate",
				"OpportunityRevenueProductGroups.EffectiveEndDate", "OpportunityRevenueProductGroups.LeadNumber",
				"OpportunityRevenueProductGroups.LookupCategory",
				"OpportunityRevenueProductGroups.OpportunityContactName",
				"OpportunityRevenueProductGroups.OptyStatusCode", "OpportunityRevenueProductGroups.Partner",
				"OpportunityRevenueProductGroups.PartnerPartyId", "OpportunityRevenueProductGroups.Product",
				"OpportunityRevenueProductGroups.ProductGroup", "OpportunityRevenueProductGroups.ReferenceName",
				"OpportunityRevenueProductGroups.ResourcePartyId", "OpportunityRevenueProductGroups.TeamMember",
				"OpportunityRevenueProductGroups.Name", "OpportunityRevenueProductGroups.OptyId",
				"OpportunityRevenueProducts.PartyId", "OpportunityRevenueProducts.PartyIdAttribute",
				"OpportunityRevenueProducts.AttributeName", "OpportunityRevenueProducts.RollUpId",
				"OpportunityRevenueProducts.SourceObject", "OpportunityRevenueProducts.SourceObjectId",
				"OpportunityRevenueProducts.ClosePeriod", "OpportunityRevenueProducts.ContactPartyId",
				"OpportunityRevenueProducts.EffectiveBeginDate", "OpportunityRevenueProducts.EffectiveEndDate",
				"OpportunityRevenueProducts.LeadNumber", "OpportunityRevenueProducts.LookupCategory",
				"OpportunityRevenueProducts.OpportunityContactName", "OpportunityRevenueProducts.OptyStatusCode",
				"OpportunityRevenueProducts.Partner", "OpportunityRevenueProducts.PartnerPartyId",
				"OpportunityRevenueProducts.Product", "OpportunityRevenueProducts.ProductGroup",
				"OpportunityRevenueProducts.ReferenceName", "OpportunityRevenueProducts.ResourcePartyId",
				"OpportunityRevenueProducts.TeamMember", "OpportunityRevenueProducts.Name",
				"OpportunityRevenueProducts.OptyId", "OpportunityRevenueTerritories.PartyIdAttribute",
				"OpportunityRevenueTerritories.AttributeName", "OpportunityRevenueTerritories.RollUpId",
				"OpportunityRevenueTerritories.SourceObject", "OpportunityRevenueTerritories.SourceObjectId",
				"OpportunityRevenueTerritories.ClosePeriod", "OpportunityRevenueTerritories.ContactPartyId",
				"OpportunityRevenueTerritories.EffectiveBeginDate", "OpportunityRevenueTerritories.LeadNumber",
				"OpportunityRevenueTerritories.LookupCategory", "OpportunityRevenueTerritories.OpportunityContactName",
				"OpportunityRevenueTerritories.OptyStatusCode", "OpportunityRevenueTerritories.Partner",
				"OpportunityRevenueTerritories.PartnerPartyId", "OpportunityRevenueTerritories.Product",
				"OpportunityRevenueTerritories.ProductGroup", "OpportunityRevenueTerritories.ReferenceName",
				"OpportunityRevenueTerritories.ResourcePartyId", "OpportunityRevenueTerritories.TeamMember",
				"OpportunityRevenueTerritories.OptyId", "OpportunitySources.PartyId",
				"OpportunitySources.PartyIdAttribute", "OpportunitySources.AttributeName",
				"OpportunitySources.RollUpId", "OpportunitySources.SourceObject", "OpportunitySources.SourceObjectId",
				"OpportunitySources.ClosePeriod", "OpportunitySources.ContactPartyId",
				"OpportunitySources.EffectiveBeginDate", "OpportunitySources.EffectiveEndDate",
				"OpportunitySources.LeadNumber", "OpportunitySources.LookupCategory",
				"OpportunitySources.OpportunityContactName", "OpportunitySources.OptyStatusCode",
				"OpportunitySources.Partner", "OpportunitySources.PartnerPartyId", "OpportunitySources.Product",
				"OpportunitySources.ProductGroup", "OpportunitySources.ReferenceName",
				"OpportunitySources.ResourcePartyId", "OpportunitySources.TeamMember", "OpportunitySources.Name",
				"OpportunityTeamMembers.PartyId", "OpportunityTeamMembers.PartyIdAttribute",
				"OpportunityTeamMembers.AttributeName", "OpportunityTeamMembers.RollUpId",
				"OpportunityTeamMembers.SourceObject", "OpportunityTeamMembers.SourceObjectId",
				"OpportunityTeamMembers.ClosePeriod", "OpportunityTeamMembers.ContactPartyId",
				"OpportunityTeamMembers.EffectiveBeginDate", "OpportunityTeamMembers.EffectiveEndDate",
				"OpportunityTeamMembers.LeadNumber", "OpportunityTeamMembers.LookupCategory",
				"OpportunityTeamMembers.OpportunityContactName", "OpportunityTeamMembers.OptyStatusCode",
				"OpportunityTeamMembers.Partner", "OpportunityTeamMembers.PartnerPartyId",
				"OpportunityTeamMembers.Product", "OpportunityTeamMembers.ProductGroup",
				"OpportunityTeamMembers.ReferenceName", "OpportunityTeamMembers.ResourcePartyId",
				"OpportunityTeamMembers.TeamMember", "OpportunityTeamMembers.Name", "PartnerContacts.BindSourceSystem",
				"PartnerContacts.BindSourceSystemReferenceValue", "Partners.BindSourceSystem",
				"Partners.BindSourceSystemReferenceValue", "TerritoryForecasts.TrStatus",
				"AccountAttachments.BindUserPartyId", "AccountAttachments.Finder", "AccountAttachments.FocusPartyId",
				"AccountAttachments.OrganizationProfileId", "AccountAttachments.ParentPartyId",
				"AccountAttachments.PartyId", "AccountAttachments.SourceSystem",
				"AccountAttachments.SourceSystemReferenceValue", "AccountContactPoints.BindUserPartyId",
				"AccountContactPoints.Finder", "AccountContactPoints.FocusPartyId",
				"AccountContactPoints.OrganizationProfileId", "AccountContactPoints.ParentPartyId",
				"AccountContactPoints.PartyId", "AccountHierarchy.BindUserPartyId", "AccountHierarchy.Finder",
				"AccountHierarchy.FocusPartyId", "AccountHierarchy.OrganizationProfileId",
				"AccountHierarchy.ParentPartyId", "AccountHierarchy.SourceSystem",
				"AccountHierarchy.SourceSystemReferenceValue", "AccountOrganizationContacts.BindUserPartyId",
				"AccountOrganizationContacts.Finder", "AccountOrganizationContacts.FocusPartyId",
				"AccountOrganizationContacts.OrganizationProfileId", "AccountOrganizationContacts.ParentPartyId",
				"AccountOrganizationContacts.PartyId", "AccountOrganizationContacts.SourceSystem",
				"AccountOrganizationContacts.SourceSystemReferenceValue", "ActivityAttachments.AccountIdAttr",
				"ActivityAttachments.ActivityId", "ActivityAttachments.Bind_CurrentDate",
				"ActivityAttachments.Bind_CurrentUPTZDate", "ActivityAttachments.Bind_LoggedInUserId_BV",
				"ActivityAttachments.Bind_RecurSeriesType_BV", "ActivityAttachments.Bind_Subject",
				"ActivityAttachments.Bind_TaskActFuncCd_BV", "ActivityAttachments.Bind_TaskPriority_BV",
				"ActivityAttachments.Bind_TaskStatus_BV", "ActivityAttachments.Bind_TaskStatus_Cancel_BV",
				"ActivityAttachments.Bind_UserResourceId", "ActivityAttachments.ContactIDAttr",
				"ActivityAttachments.DateRange", "ActivityAttachments.EndDtRFAttr", "ActivityAttachments.Finder",
				"ActivityAttachments.LeadIdAttr", "ActivityAttachments.OpportunityIdAttr",
				"ActivityAttachments.ParentActivityIdAttr", "ActivityAttachments.StartDtRFAttr",
				"CompetitorAccounts.Finder", "ContactAttachments.BindUserPartyId", "ContactAttachments.Finder",
				"ContactAttachments.PartyId", "ContactAttachments.PersonProfileId", "ContactAttachments.SourceSystem",
				"ContactAttachments.SourceSystemReferenceValue", "ContactContactPoints.BindUserPartyId",
				"ContactContactPoints.Finder", "ContactContactPoints.PersonProfileId",
				"ContactsPictureAttachments.BindUserPartyId", "ContactsPictureAttachments.Finder",
				"ContactsPictureAttachments.PartyId", "ContactsPictureAttachments.PersonProfileId",
				"ContactsPictureAttachments.SourceSystem", "ContactsPictureAttachments.SourceSystemReferenceValue",
				"OpportunityAssessments.AttributeName", "OpportunityAssessments.ClosePeriod",
				"OpportunityAssessments.ContactPartyId", "OpportunityAssessments.EffectiveBeginDate",
				"OpportunityAssessments.EffectiveEndDate", "OpportunityAssessments.Finder",
				"OpportunityAssessments.LeadNumber", "OpportunityAssessments.LookupCategory",
				"OpportunityAssessments.OpportunityContactName", "OpportunityAssessments.OptyId",
				"OpportunityAssessments.OptyStatusCode", "OpportunityAssessments.Partner",
				"OpportunityAssessments.PartnerPartyId", "OpportunityAssessments.PartyId",
				"OpportunityAssessments.PartyIdAttribute", "OpportunityAssessments.Product",
				"OpportunityAssessments.ProductGroup", "OpportunityAssessments.RecordSet",
				"OpportunityAssessments.ReferenceName", "OpportunityAssessments.ResourcePartyId",
				"OpportunityAssessments.RollUpId", "OpportunityAssessments.SourceObject",
				"OpportunityAssessments.SourceObjectId", "OpportunityAssessments.TeamMember",
				"OpportunityAttachments.AttributeName", "OpportunityAttachments.ClosePeriod",
				"OpportunityAttachments.ContactPartyId", "OpportunityAttachments.EffectiveBeginDate",
				"OpportunityAttachments.Finder", "OpportunityAttachments.LeadNumber",
				"OpportunityAttachments.LookupCategory", "OpportunityAttachments.OpportunityContactName",
				"OpportunityAttachments.OptyId", "OpportunityAttachments.OptyStatusCode",
				"OpportunityAttachments.Partner", "OpportunityAttachments.PartnerPartyId",
				"OpportunityAttachments.PartyIdAttribute", "OpportunityAttachments.Product",
				"OpportunityAttachments.ProductGroup", "OpportunityAttachments.RecordSet",
				"OpportunityAttachments.ReferenceName", "OpportunityAttachments.ResourcePartyId",
				"OpportunityAttachments.RollUpId", "OpportunityAttachments.SourceObject",
				"OpportunityAttachments.SourceObjectId", "OpportunityAttachments.TeamMember",
				"OpportunityCampaigns.AttributeName", "OpportunityCampaigns.ClosePeriod",
				"OpportunityCampaigns.ContactPartyId", "OpportunityCampaigns.EffectiveBeginDate",
				"OpportunityCampaigns.Finder", "OpportunityCampaigns.LeadNumber", "OpportunityCampaigns.LookupCategory",
				"OpportunityCampaigns.OpportunityContactName", "OpportunityCampaigns.OptyStatusCode",
				"OpportunityCampaigns.Partner", "OpportunityCampaigns.PartnerPartyId",
				"OpportunityCampaigns.PartyIdAttribute", "OpportunityCampaigns.Product",
				"OpportunityCampaigns.ProductGroup", "OpportunityCampaigns.RecordSet",
				"OpportunityCampaigns.ReferenceName", "OpportunityCampaigns.ResourcePartyId",
				"OpportunityCampaigns.RollUpId", "OpportunityCampaigns.SourceObject",
				"OpportunityCampaigns.SourceObjectId", "OpportunityCampaigns.TeamMember",
				"OpportunityRevenueItemsChildSplitRevenue.AttributeName",
				"OpportunityRevenueItemsChildSplitRevenue.ClosePeriod",
				"OpportunityRevenueItemsChildSplitRevenue.ContactPartyId",
				"OpportunityRevenueItemsChildSplitRevenue.EffectiveBeginDate",
				"OpportunityRevenueItemsChildSplitRevenue.EffectiveEndDate",
				"OpportunityRevenueItemsChildSplitRevenue.Finder",
				"OpportunityRevenueItemsChildSplitRevenue.LeadNumber",
				"OpportunityRevenueItemsChildSplitRevenue.LookupCategory",
				"OpportunityRevenueItemsChildSplitRevenue.OpportunityContactName",
				"OpportunityRevenueItemsChildSplitRevenue.OptyId",
				"OpportunityRevenueItemsChildSplitRevenue.OptyStatusCode",
				"OpportunityRevenueItemsChildSplitRevenue.Partner",
				"OpportunityRevenueItemsChildSplitRevenue.PartnerPartyId",
				"OpportunityRevenueItemsChildSplitRevenue.PartyId",
				"OpportunityRevenueItemsChildSplitRevenue.PartyIdAttribute",
				"OpportunityRevenueItemsChildSplitRevenue.Product",
				"OpportunityRevenueItemsChildSplitRevenue.ProductGroup",
				"OpportunityRevenueItemsChildSplitRevenue.RecordSet",
				"OpportunityRevenueItemsChildSplitRevenue.ReferenceName",
				"OpportunityRevenueItemsChildSplitRevenue.RollUpId",
				"OpportunityRevenueItemsChildSplitRevenue.SourceObject",
				"OpportunityRevenueItemsChildSplitRevenue.SourceObjectId",
				"OpportunityRevenueItemsChildSplitRevenue.TeamMember",
				"OpportunityRevenueItemsRecurringRevenues.AttributeName",
				"OpportunityRevenueItemsRecurringRevenues.ClosePeriod",
				"OpportunityRevenueItemsRecurringRevenues.ContactPartyId",
				"OpportunityRevenueItemsRecurringRevenues.EffectiveBeginDate",
				"OpportunityRevenueItemsRecurringRevenues.EffectiveEndDate",
				"OpportunityRevenueItemsRecurringRevenues.Finder",
				"OpportunityRevenueItemsRecurringRevenues.LeadNumber",
				"OpportunityRevenueItemsRecurringRevenues.LookupCategory",
				"OpportunityRevenueItemsRecurringRevenues.OpportunityContactName",
				"OpportunityRevenueItemsRecurringRevenues.OptyId",
				"OpportunityRevenueItemsRecurringRevenues.OptyStatusCode",
				"OpportunityRevenueItemsRecurringRevenues.Partner",
				"OpportunityRevenueItemsRecurringRevenues.PartnerPartyId",
				"OpportunityRevenueItemsRecurringRevenues.PartyId",
				"OpportunityRevenueItemsRecurringRevenues.PartyIdAttribute",
				"OpportunityRevenueItemsRecurringRevenues.Product",
				"OpportunityRevenueItemsRecurringRevenues.ProductGroup",
				"OpportunityRevenueItemsRecurringRevenues.RecordSet",
				"OpportunityRevenueItemsRecurringRevenues.ReferenceName",
				"OpportunityRevenueItemsRecurringRevenues.ResourcePartyId",
				"OpportunityRevenueItemsRecurringRevenues.RollUpId",
				"OpportunityRevenueItemsRecurringRevenues.SourceObject",
				"OpportunityRevenueItemsRecurringRevenues.SourceObjectId",
				"OpportunityRevenueItemsRecurringRevenues.TeamMember", "TerritoryResources.Finder",
				"TerritoryResources.TrStatus", "SalesLeadsLeadCompetitors.ContactId",
				"SalesLeadsLeadCompetitors.Finder", "SalesLeadsLeadCompetitors.Name",
				"SalesLeadsLeadCompetitors.ResourcePartyIdRest", "SalesLeadsLeadCompetitors.RestCreationDateLower",
				"SalesLeadsLeadCompetitors.RestCreationDateUpper", "SalesLeadsLeadCompetitors.RestRecordSet",
				"SalesLeadsLeadCompetitors.RestStatusCode", "SalesLeadsLeadCompetitors.SysEffectiveDate",
				"SalesLeads.ContactId", "SalesLeads.Finder", "SalesLeads.ResourcePartyIdRest",
				"SalesLeads.RestCreationDateLower", "SalesLeads.RestCreationDateUpper", "SalesLeads.RestRecordSet",
				"SalesLeads.RestStatusCode", "SalesLeads.SysEffectiveDate", "SalesLeadsNotes.ContactId",
				"SalesLeadsNotes.Finder", "SalesLeadsNotes.LeadNumber", "SalesLeadsNotes.Name",
				"SalesLeadsNotes.ResourcePartyIdRest", "SalesLeadsNotes.RestCreationDateLower",
				"SalesLeadsNotes.RestCreationDateUpper", "SalesLeadsNotes.RestRecordSet",
				"SalesLeadsNotes.RestStatusCode", "SalesLeadsNotes.SysEffectiveDate",
				"SalesLeadsLeadCampaigns.ContactId", "SalesLeadsLeadCampaigns.Finder", "SalesLeadsLeadCampaigns.Name",
				"SalesLeadsLeadCampaigns.ResourcePartyIdRest", "SalesLeadsLeadCampaigns.RestCreationDateLower",
				"SalesLeadsLeadCampaigns.RestCreationDateUpper", "SalesLeadsLeadCampaigns.RestRecordSet",
				"SalesLeadsLeadCampaigns.RestStatusCode", "SalesLeadsLeadCampaigns.SysEffectiveDate",
				"SalesLeadContacts.ContactId", "SalesLeadContacts.Finder", "SalesLeadContacts.Name",
				"SalesLeadContacts.ResourcePartyIdRest", "SalesLeadContacts.RestCreationDateLower",
				"SalesLeadContacts.RestCreationDateUpper", "SalesLeadContacts.RestRecordSet",
				"SalesLeadContacts.RestStatusCode", "SalesLeadContacts.SysEffectiveDate",
				"SalesLeadsLeadQualifications.ContactId", "SalesLeadsLeadQualifications.Finder",
				"SalesLeadsLeadQualifications.LeadNumber", "SalesLeadsLeadQualifications.ResourcePartyIdRest",
				"SalesLeadsLeadQualifications.RestCreationDateLower",
				"SalesLeadsLeadQualifications.RestCreationDateUpper", "SalesLeadsLeadQualifications.RestRecordSet",
				"SalesLeadsLeadQualifications.RestStatusCode", "SalesLeadsLeadQualifications.SysEffectiveDate",
				"SalesLeadResources.ContactId", "SalesLeadResources.Finder", "SalesLeadResources.ResourcePartyIdRest",
				"SalesLeadResources.RestCreationDateLower", "SalesLeadResources.RestCreationDateUpper",
				"SalesLeadResources.RestRecordSet", "SalesLeadResources.RestStatusCode",
				"SalesLeadResources.SysEffectiveDate", "SalesLeadsLeadOpportunity.ContactId",
				"SalesLeadsLeadOpportunity.Finder", "SalesLeadsLeadOpportunity.Name",
				"SalesLeadsLeadOpportunity.ResourcePartyIdRest", "SalesLeadsLeadOpportunity.RestCreationDateLower",
				"SalesLeadsLeadOpportunity.RestCreationDateUpper", "SalesLeadsLeadOpportunity.RestRecordSet",
				"SalesLeadsLeadOpportunity.RestStatusCode", "SalesLeadsLeadOpportunity.SysEffectiveDate",
				"SalesLeadsProductGroups.ContactId", "SalesLeadsProductGroups.Finder",
				"SalesLeadsProductGroups.LeadNumber", "SalesLeadsProductGroups.Name",
				"SalesLeadsProductGroups.ResourcePartyIdRest", "SalesLeadsProductGroups.RestCreationDateLower",
				"SalesLeadsProductGroups.RestCreationDateUpper", "SalesLeadsProductGroups.RestRecordSet",
				"SalesLeadsProductGroups.RestStatusCode", "SalesLeadsProductGroups.SysEffectiveDate",
				"SalesLeadsProducts.ContactId", "SalesLeadsProducts.Finder", "SalesLeadsProducts.LeadNumber",
				"SalesLeadsProducts.Name", "SalesLeadsProducts.ResourcePartyIdRest",
				"SalesLeadsProducts.RestCreationDateLower", "SalesLeadsProducts.RestCreationDateUpper",
				"SalesLeadsProducts.RestRecordSet", "SalesLeadsProducts.RestStatusCode",
				"SalesLeadsProducts.SysEffectiveDate", "SalesLeadTerritories.ContactId", "SalesLeadTerritories.Finder",
				"SalesLeadTerritories.LeadNumber", "SalesLeadTerritories.ResourcePartyIdRest",
				"SalesLeadTerritories.RestCreationDateLower", "SalesLeadTerritories.RestCreationDateUpper",
				"SalesLeadTerritories.RestRecordSet", "SalesLeadTerritories.RestStatusCode",
				"SalesLeadTerritories.SysEffectiveDate", "SalesLeadAttachments.ContactId",
				"SalesLeadAttachments.Finder", "SalesLeadAttachments.LeadNumber", "SalesLeadAttachments.Name",
				"SalesLeadAttachments.ResourcePartyIdRest", "SalesLeadAttachments.RestCreationDateLower",
				"SalesLeadAttachments.RestCreationDateUpper", "SalesLeadAttachments.RestRecordSet",
				"SalesLeadAttachments.RestStatusCode", "SalesLeadAttachments.SysEffectiveDate",
				"SalesLeadsLeadTeam.ContactId", "SalesLeadsLeadTeam.Finder", "SalesLeadsLeadTeam.Name",
				"SalesLeadsLeadTeam.ResourcePartyIdRest", "SalesLeadsLeadTeam.RestCreationDateLower",
				"SalesLeadsLeadTeam.RestCreationDateUpper", "SalesLeadsLeadTeam.RestRecordSet",
				"SalesLeadsLeadTeam.RestStatusCode", "SalesLeadsLeadTeam.SysEffectiveDate", "ResourceUsers.BindPartyId",
				"ResourceUsers.Finder", "ResourceUsersResourceRoleAssignments.BindPartyId",
				"ResourceUsersResourceRoleAssignments.Finder",
				"ResourceUsersResourceRoleAssignments.ResourcePartyNumber",
				"AccountsOrganizationDynamicFlexfields.Finder", "AccountsOrganizationDynamicFlexfields.PartyId",
				"AccountsOrganizationDynamicFlexfields.FocusPartyId",
				"AccountsOrganizationDynamicFlexfields.ParentPartyId",
				"AccountsOrganizationDynamicFlexfields.BindUserPartyId",
				"AccountsOrganizationDynamicFlexfields.SourceSystem",
				"AccountsOrganizationDynamicFlexfields.SourceSystemReferenceValue",
				"ActivityFunctionLookupsActivityTypeLookups.Finder", "SalesLeadsSalesLeadProducts.ContactId",
				"SalesLeadsSalesLeadProducts.Finder", "SalesLeadsSalesLeadProducts.LeadNumber",
				"SalesLeadsSalesLeadProducts.Name", "SalesLeadsSalesLeadProducts.ResourcePartyIdRest",
				"SalesLeadsSalesLeadProducts.RestCreationDateLower",
				"SalesLeadsSalesLeadProducts.RestCreationDateUpper", "SalesLeadsSalesLeadProducts.RestRecordSet",
				"SalesLeadsSalesLeadProducts.RestStatusCode", "SalesLeadsSalesLeadProducts.SysEffectiveDate" });
		// This is the last setting stored in the block, placed after the pseudo-column list. As
		// with the other flags, the value is the shared Boolean.TRUE instance.
		settings.set(SettingKey.AssumeColumnsAreStandard,Boolean.valueOf(true));
	}

	// In decorated mode the base provider is wrapped once more
	public static DataProvider createHandler(ConnectionContainer container,
			CapabilityCriteria capabilityCriteria)
	{
		// == compares references, so this matches only when the argument is the very DECORATED
		// object, as it is for enum constants. A null argument fails the test and falls through to
		// the plain provider without throwing.
		if (capabilityCriteria == CapabilityCriteria.DECORATED)
		{
			// Builds the chain from the inside out: first ProviderBackend, then BaseProvider
			// around it, then ProviderDecorator around that. The same container is passed to all
			// three layers, and the backend's second argument is null. For example, passing
			// DECORATED returns ProviderDecorator wrapping BaseProvider wrapping ProviderBackend.
			return new ProviderDecorator(container, new BaseProvider(container,
					new ProviderBackend(container, null)));

		}

		// Any other value, including null, returns BaseProvider wrapping ProviderBackend with no
		// decorator. Each call builds new objects and caches nothing, so two calls with the same
		// container return two distinct providers that share only that container.
		return new BaseProvider(container, new ProviderBackend(container, null));

	}
}
