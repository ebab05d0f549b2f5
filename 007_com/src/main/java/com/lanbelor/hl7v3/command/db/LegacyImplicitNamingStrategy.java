/*
 * Keeps Hibernate's JPA-compliant implicit naming except for foreign key names, which follow one
 * of two schemes chosen once at class load from a system property. With the property set, the name
 * comes from Constraint.generateName with an FK_ prefix. Otherwise it is "FK" plus hex hashes of
 * the table name and of the referenced entity and the columns. That second scheme finds the
 * referenced entity in the entity binding map collected during metadata building.
 */
package com.lanbelor.hl7v3.command.db;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.hibernate.boot.model.naming.Identifier;
import org.hibernate.boot.model.naming.ImplicitForeignKeyNameSource;
import org.hibernate.boot.model.naming.ImplicitNamingStrategyJpaCompliantImpl;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.Constraint;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.RootClass;
import org.hibernate.mapping.Table;
import org.hibernate.mapping.Value;

public class LegacyImplicitNamingStrategy extends ImplicitNamingStrategyJpaCompliantImpl {
	// selects the foreign key naming scheme via a system property
	private static final boolean jboss9 = Boolean.getBoolean("com.lanbelor.hibernate.legacy.jboss9");
	private static final long serialVersionUID = 4171867977389756388L;

	@Override
	public Identifier determineForeignKeyName(
			ImplicitForeignKeyNameSource source) {
		// Boolean.getBoolean is true only when the property equals "true" ignoring case, so an
		// unset property selects the Jboss7 scheme.
		if (jboss9)
			return determineForeignKeyName_Jboss9(source);
		else
			return determineForeignKeyName_Jboss7(source);
	}

	/**
	 * The Column and Table objects are built only to feed Constraint.generateName, which derives
	 * the name from them.
	 */
	public Identifier determineForeignKeyName_Jboss9(
			ImplicitForeignKeyNameSource source) {
	    List<Column> columns = source.getColumnNames().stream()
	    		.map(x-> new Column(x.getText())).collect(Collectors.toList());
	    
		// Table(String) names the contributor, so the table name is set on its own.
		Table table = new Table("orm");
		table.setName(source.getTableName().getText());
		return Identifier.toIdentifier(Constraint.generateName("FK_", table, columns));		
	}

	public Identifier determineForeignKeyName_Jboss7(
			ImplicitForeignKeyNameSource source) {
		List<Column> columns = source.getColumnNames().stream()
				.map(x -> new Column(x.getText()))
				.collect(Collectors.toList());
		String referencedEntityName = null;

		// for a single column FK, take the referenced entity from the mapped property type
		if (columns != null && columns.size() == 1) {
			String entityClassName = getClassName(
					source.getBuildingContext().getMetadataCollector().getEntityBindingMap(), source
							.getTableName().getText());

			PersistentClass persistentClass = source.getBuildingContext()
					.getMetadataCollector().getEntityBindingMap()
					.get(entityClassName);
			// Tables that belong to no root entity (subclass tables of a table-per-class
			// hierarchy, collection tables) have no properties to look at.
			List<Property> properties = persistentClass != null ? persistentClass.getDeclaredProperties() : List.of();
			for (Property property : properties) {
				// Only the first declared property whose first column has the FK column's name,
				// compared ignoring case, decides the entity; later matches are skipped.
				if (referencedEntityName == null) {
					Value value = property.getValue();
					Column column = value != null && value.getColumns() != null
							&& value.getColumns().size() > 0 ? value
							.getColumns().get(0) : null;
					if (column != null
							&& columns.get(0).getName()
									.equalsIgnoreCase(column.getText())) {
						// The property's mapped type supplies the class name used as the
						// referenced entity.
						Class clazz = value.getType().getReturnedClass();
						referencedEntityName = clazz.getName();
					}
				}
			}
		}
		
		// Multi-column keys, and single-column keys with no matching property, fall back to the
		// entity whose root table is the referenced table; that lookup can also yield null.
		if(referencedEntityName ==null)
			referencedEntityName = getClassName(
				source.getBuildingContext().getMetadataCollector().getEntityBindingMap(), source
						.getReferencedTableName().getText());

		return Identifier.toIdentifier("FK"
				+ uniqueColumnString(source.getTableName().getText(),
						columns.iterator(), referencedEntityName));
	}

	/**
	 * Adds the hash codes of the referenced entity name and of each column, so column order
	 * doesn't change the result, and int overflow simply wraps. For example, a table name hash of
	 * 0x1A and a sum of -1 give "1AFFFFFFFF" after upper-casing.
	 */
	private static String uniqueColumnString(String name,
			Iterator<Column> iterator, String referencedEntityName) {
		int result = 0;
		if (referencedEntityName != null) result += referencedEntityName.hashCode();
		while (iterator.hasNext()) {
			result += iterator.next().hashCode();
		}
		return (Integer.toHexString(name.hashCode()) + Integer
				.toHexString(result)).toUpperCase();

	}

	/**
	 * Scans the map linearly for the first entry, in iteration order, that is a RootClass whose
	 * table name equals tableName ignoring case. Returns that entry's key, or null when none
	 * matches or either input is null.
	 */
	private static String getClassName(Map<String, PersistentClass> map,
			String tableName) {
		String ret = null;
		if (map != null && tableName != null) {

			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext() && ret == null) {
				String key = iterator.next();
				PersistentClass persistentClass = map.get(key);
				if (persistentClass instanceof RootClass) {
					String currentTableName = persistentClass.getTable()
							.getName();
					if (tableName.equalsIgnoreCase(currentTableName)) {
						ret = key;
					}
				}
			}
		}
		return ret;

	}
}
