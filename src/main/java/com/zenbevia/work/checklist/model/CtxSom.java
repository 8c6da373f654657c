/*
 * Describes one input option of a checklist entry: its name, type codes, value bounds, option key
 * and value, order, required flag, and a nested list of Sum pairs for formula results. Identity is
 * by ctxName alone, so lists, sets and maps treat two instances with the same name as the same
 * option, whatever their other fields hold.
 */
package com.zenbevia.work.checklist.model;

import java.io.Serializable;
import java.util.List;

public class CtxSom implements Serializable{
	private String ctxName;
	private int ctxType;
	private int inputType; /*录入类型*/
	private String inputValue;
	
	/**
	 * Both bounds are kept as strings; nothing here parses them or checks that the minimum is
	 * below the maximum.
	 */
	private String maxVal;
	private String minVal;
	
	private int id;
	private int parentId;
	private String defultKey;
	private String optionKey;
	private String optionValue;
	private boolean isEalse;
 
	private String inputClassCode;
	
	private int isRequired;
	private int orderNo;	
	private String childType;
	
	private Integer optionCnt; 
	
	
	/*结果公式条目的项目结果项*/
	List<Sum> ctxInputOptionValue;
    

	public CtxSom(){
		
	}
	
	/**
	 * Sets only ctxName, which is all that equals and hashCode read, so this constructor is enough
	 * to build a lookup key for contains, indexOf or remove on a list of options.
	 */
	public CtxSom(String ctxName){
		this.ctxName=ctxName;
	}

	public String getCtxName() {
		return ctxName;
	}

	public int getCtxType() {
		return ctxType;
	}
	
	public int getInputType() {
		return inputType;
	}

	public String getInputValue() {
		return inputValue;
	}

 

    public String getMinVal() {
        return minVal;
    }

    public void setMinVal(String minVal) {
        this.minVal = minVal;
    }

    public String getMaxVal() {
        return maxVal;
    }

    public void setMaxVal(String maxVal) {
        this.maxVal = maxVal;
    }

    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public int getIsRequired() {
		return isRequired;
	}

	public String getOptionKey() {
		return optionKey;
	}

	public int getOrderNo() {
		return orderNo;
	}
	
	 
	public void setCtxName(String ctxName) {
		this.ctxName = ctxName;
	}
	
	public void setCtxType(int ctxType) {
		this.ctxType = ctxType;
	}
	
	public void setInputType(int inputType) {
		this.inputType = inputType;
	}

	public void setInputValue(String inputValue) {
		this.inputValue = inputValue;
	}

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public String getDefultKey() {
		return defultKey;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setDefultKey(String defultKey) {
		this.defultKey = defultKey;
	}

	public void setIsRequired(int isRequired) {
		this.isRequired = isRequired;
	}

	public void setOptionKey(String optionKey) {
		this.optionKey = optionKey;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public Integer getOptionCnt() {
		return optionCnt;
	}

	public void setOptionCnt(Integer optionCnt) {
		this.optionCnt = optionCnt;
	}

	public boolean isEalse() {
		return isEalse;
	}

	public void setEalse(boolean isEalse) {
		this.isEalse = isEalse;
	}

	public String getInputClassCode() {
		return inputClassCode;
	}

	public List<Sum> getCtxInputOptionValue() {
		return ctxInputOptionValue;
	}
	
	public void setCtxInputOptionValue(List<Sum> ctxInputOptionValue) {
		this.ctxInputOptionValue = ctxInputOptionValue;
	}
	public String getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}

	 
	public void setInputClassCode(String inputClassCode) {
		this.inputClassCode = inputClassCode;
	}
	
	/**
	 * Null-safe on both sides: two options with a null ctxName are equal. Every other field is
	 * ignored, so two instances with the same name and inputValue "1" and "2" still compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CtxSom) {
			CtxSom ctxp = (CtxSom) obj;
			return this.ctxName == null ? ctxp.getCtxName() == null : this.ctxName.equals(ctxp.getCtxName());
		}
		return false;
	}
	
	/**
	 * Matches equals by hashing ctxName only and mapping null to 0, so equal options always fall
	 * in the same hash bucket.
	 */
	@Override
	public int hashCode() {
		return ctxName == null ? 0 : ctxName.hashCode();
	}
	
 
	
	/**
	 * Sum is a non-static inner class, so each Sum holds its enclosing CtxSom and is serialized
	 * with it. Its optionKey is an int while CtxSom.optionKey is a String, so matching the two
	 * needs a conversion.
	 */
	public class Sum implements Serializable{
		 
		 
		/**匹配id(option_key)*/
		int optionKey;
		/*value(option+value)*/
		String optionValue;
		
		public int getOptionKey() {
			return optionKey;
		}
 
		public void setOptionKey(int optionKey) {
			this.optionKey = optionKey;
		}
		public String getOptionValue() {
			return optionValue;
		}
		public void setOptionValue(String optionValue) {
			this.optionValue = optionValue;
		}
		
	}
	
}
