/*
 * Maps a section to a list of beans. A single header row lists the property names, each data row
 * is one bean, and each cell is that property's text from AuditUtil. Subclasses supply the row
 * iterator and addBean.
 */
package com.solnotor.audit;

@Deprecated
public abstract class BeanListDataMap<Data, Bean> implements AuditDataMap<Data, Bean> {
	private Class<Bean> beanClass;
	private String[] fieldNames = null;
	public BeanListDataMap(Class<Bean> beanClass, String[] fieldNames) {
		this.beanClass = beanClass;
		this.fieldNames = fieldNames;
	}
	
	@Override
	public int getDataHeaderHeight(Data data) {
		return 1;
	}

	@Override
	public int getHeaderColumnSize(Data data, int header) {
		return fieldNames.length;
	}
	
	@Override
	public String getDataColumnName(Data data, int header, int column) {
		return fieldNames[column];
	}

	@Override
	public int getDataColumnSize(Data data) {
		return fieldNames.length;
	}
	
	@Override
	public String getDataCellValue(Data data, Bean row, int column) {
		return AuditUtil.getBeanField(beanClass, row, fieldNames[column]);
	}

	protected abstract void addBean(Data data, Bean row);
	
	@Override
	public void restoreValue(String[][] headerLabels, Data data, String[] dataValues) {
		try {
			// The bean class needs a public no-argument constructor. Cell i is set on the property
			// named by label i of the first header row, and the filled bean is then passed to
			// addBean. A row wider than the header, or any setter failure, throws.
			Bean bean = beanClass.newInstance();
			for(int column = 0; column < dataValues.length; column ++) {
				AuditUtil.setBeanField(beanClass, bean, headerLabels[0][column], dataValues[column]);
			}
			addBean(data, bean);
		} catch(Exception ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}

}
