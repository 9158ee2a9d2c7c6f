package com.calneno.dbutils.handlers;

import com.calneno.collections.map.CaseInsensitiveHashMap;
import com.calneno.dbutils.beantypes.GenericSetterBean;
import com.calneno.dbutils.beantypes.MapInitializableBean;
import com.calneno.dbutils.beantypes.ResultSetInitializableBean;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

/**
 * Turns the current row of a ResultSet into a new bean. Columns go to the bean properties of the
 * same name (by column label, ignoring case), converted to the property's type.
 * <p>
 * The beantypes interfaces change how a bean is filled:
 * <ul>
 * <li>{@link ResultSetInitializableBean}: initBefore(rs) runs first and returns whether the
 * columns are still to be copied in; initAfter(rs) runs last.</li>
 * <li>{@link GenericSetterBean}: each column is offered to setValue(label, value) first; the
 * property setter is used only where setValue returns false.</li>
 * <li>{@link MapInitializableBean}: init(row) gets the whole row as a case-insensitive map from
 * column label to value.</li>
 * </ul>
 */
public class BeanProcessor {

	/**
	 * Marks a column that no writable bean property takes.
	 */
	protected static final int PROPERTY_NOT_FOUND = -1;

	/**
	 * @return the bean properties of the class
	 */
	public PropertyDescriptor[] propertyDescriptors(final Class<?> c) throws SQLException {
		try {
			return Introspector.getBeanInfo(c).getPropertyDescriptors();
		} catch (final IntrospectionException e) {
			throw new RecordTransformationException("Bean introspection failed for " + c.getName(), e);
		}
	}

	/**
	 * @return for each column (index 0 holds column 1) the index in props of the writable property
	 *         it fills, or PROPERTY_NOT_FOUND
	 */
	public int[] mapColumnsToProperties(final ResultSetMetaData rsmd, final PropertyDescriptor[] props)
			throws SQLException {
		final int[] ret = new int[rsmd.getColumnCount()];
		for (int col = 0; col < ret.length; col++) {
			final String label = rsmd.getColumnLabel(col + 1);
			ret[col] = PROPERTY_NOT_FOUND;
			for (int i = 0; i < props.length && label != null; i++) {
				final String name = props[i].getName();
				if (props[i].getWriteMethod() != null && name.equalsIgnoreCase(label)) {
					ret[col] = i;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Creates a bean of the given type from the current row.
	 *
	 * @param columnToProperty the mapping from {@link #mapColumnsToProperties}
	 */
	public <T> T createBean(final ResultSet rs, final Class<T> type, final PropertyDescriptor[] props,
			final int[] columnToProperty) throws RecordTransformationException, SQLException {
		final T bean = newInstance(type);
		if (bean instanceof ResultSetInitializableBean && !((ResultSetInitializableBean) bean).initBefore(rs)) {
			((ResultSetInitializableBean) bean).initAfter(rs);
			return bean;
		}
		final ResultSetMetaData rsmd = rs.getMetaData();
		final Map<String, Object> row = bean instanceof MapInitializableBean ? new CaseInsensitiveHashMap<Object>() : null;
		for (int col = 0; col < columnToProperty.length; col++) {
			final String label = rsmd.getColumnLabel(col + 1);
			if (row != null || bean instanceof GenericSetterBean) {
				final Object value = rs.getObject(col + 1);
				if (row != null) {
					row.put(label, value);
				}
				if (bean instanceof GenericSetterBean && ((GenericSetterBean) bean).setValue(label, value)) {
					continue;
				}
			}
			if (columnToProperty[col] != PROPERTY_NOT_FOUND) {
				final PropertyDescriptor pd = props[columnToProperty[col]];
				callSetter(bean, pd, processColumn(rs, col + 1, pd.getPropertyType()));
			}
		}
		if (row != null) {
			((MapInitializableBean) bean).init(row);
		}
		if (bean instanceof ResultSetInitializableBean) {
			((ResultSetInitializableBean) bean).initAfter(rs);
		}
		return bean;
	}

	protected <T> T newInstance(final Class<T> type) throws RecordTransformationException {
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (final ReflectiveOperationException e) {
			throw new RecordTransformationException("Cannot create a " + type.getName(), e);
		}
	}

	/**
	 * Reads a column with the getter that suits the property type; SQL NULL gives null.
	 */
	protected Object processColumn(final ResultSet rs, final int idx, final Class<?> type) throws SQLException {
		final Object v;
		if (type == String.class) {
			v = rs.getString(idx);
		} else if (type == Integer.TYPE || type == Integer.class) {
			v = rs.getInt(idx);
		} else if (type == Long.TYPE || type == Long.class) {
			v = rs.getLong(idx);
		} else if (type == Double.TYPE || type == Double.class) {
			v = rs.getDouble(idx);
		} else if (type == Float.TYPE || type == Float.class) {
			v = rs.getFloat(idx);
		} else if (type == Short.TYPE || type == Short.class) {
			v = rs.getShort(idx);
		} else if (type == Byte.TYPE || type == Byte.class) {
			v = rs.getByte(idx);
		} else if (type == Boolean.TYPE || type == Boolean.class) {
			v = rs.getBoolean(idx);
		} else if (type == BigDecimal.class) {
			v = rs.getBigDecimal(idx);
		} else if (type == java.sql.Date.class) {
			v = rs.getDate(idx);
		} else if (type == java.sql.Time.class) {
			v = rs.getTime(idx);
		} else if (type == java.sql.Timestamp.class || type == java.util.Date.class) {
			v = rs.getTimestamp(idx);
		} else if (type == byte[].class) {
			v = rs.getBytes(idx);
		} else {
			v = rs.getObject(idx);
		}
		return rs.wasNull() ? null : v;
	}

	/**
	 * A null value leaves a primitive property at its default.
	 */
	protected void callSetter(final Object bean, final PropertyDescriptor pd, final Object value)
			throws RecordTransformationException {
		if (value == null && pd.getPropertyType().isPrimitive()) {
			return;
		}
		final Method setter = pd.getWriteMethod();
		try {
			setter.invoke(bean, value);
		} catch (final ReflectiveOperationException | IllegalArgumentException e) {
			throw new RecordTransformationException("Cannot set property " + pd.getName() + " of "
					+ bean.getClass().getName() + " to " + value, e);
		}
	}
}
