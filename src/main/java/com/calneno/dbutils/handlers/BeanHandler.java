/*
 * Maps each ResultSet row to a bean of a given class through a BeanProcessor. startSession extends
 * the base setup by resolving the class's property descriptors and a column-to-property array from
 * the metadata, both computed once; mapRow reuses them on every row. preprocessRow then runs the
 * bean's init and passes it the 0-based returned-row number, when the bean implements the matching
 * interfaces.
 */
package com.calneno.dbutils.handlers;

import com.calneno.dbutils.beantypes.InitializableBean;
import com.calneno.dbutils.beantypes.RowNumInitializableBean;

import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BeanHandler<T> extends BaseResultSetHandler<T> {

    protected BeanProcessor proc = new BeanProcessor();
    protected final Class<T> beantype;
    protected PropertyDescriptor[] props;
    protected int[] columnToProperty;


	public BeanHandler(Class<T> type, ResultSet rs) {
		super(rs);
		beantype = type;
	}
	public void startSession() throws SQLException {
		super.startSession();
        
		props = proc.propertyDescriptors(beantype);
        
		columnToProperty = proc.mapColumnsToProperties(rsmd, props);
	}
    
	public T mapRow() throws RecordTransformationException, SQLException {
		return proc.createBean(rs,beantype,props,columnToProperty);
	}
    
	@Override
	public T preprocessRow(T bean) {
		if (bean instanceof InitializableBean) {
			((InitializableBean) bean).init();
		}
		if (bean instanceof RowNumInitializableBean) {
			((RowNumInitializableBean) bean).initRowIdx(returnedRowIdx);
		}
		return bean;
	}
    
    
	public static <C> BeanHandler<C> make(Class<C> type,ResultSet rs) {
		return new BeanHandler<C>(type,rs);
	}

}
