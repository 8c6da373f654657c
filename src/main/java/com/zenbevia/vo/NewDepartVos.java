/*
 * Models a response holding a status code, a message and a list of ChildrenBean nodes, and defines
 * that node type. Each ChildrenBean carries department and ward fields, several independent
 * selection flags and staff counts. It can also hold further ChildrenBean nodes in two separate
 * lists, children and wards, so the data nests as a tree. DataBean has no fields of its own and
 * only encloses ChildrenBean. All three list getters return a list even when the field is null,
 * but only getChildren stores the list it creates.
 */
package com.zenbevia.vo;

import com.zenbevia.utils.AbStrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewDepartVos {

    private int code;
    private String msg;
    /**
     * Holds ChildrenBean items directly. The DataBean level has no fields, so nothing sits between
     * this wrapper and the nodes.
     */
    private List<DataBean.ChildrenBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * When data is null this returns a new empty list without storing it, so items added to that
     * list are lost; call setData first if the list must be filled in place.
     */
    public List<DataBean.ChildrenBean> getData() {
        if (data == null) {
            return new ArrayList<>();
        }
        return data;
    }

    public void setData(List<DataBean.ChildrenBean> data) {
        this.data = data;
    }

    /**
     * Holds no state. It only serves as the enclosing class that gives ChildrenBean its qualified
     * name.
     */
    public static class DataBean implements Serializable {

        /**
         * Each node can nest further nodes of the same type through both children and wards, so
         * one bean may be the root of a whole subtree.
         */
        public static class ChildrenBean implements Serializable {


            private String wardIds;
            /**
             * The same flag is read by both getIsChoosed and isChoosed. It is separate from
             * checked, open and the int isSelected, and setting one leaves the others unchanged.
             */
            private boolean isChoosed;//自定义是否选中

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            private int state;
            /**
             * 科室信息
             */

            private String name = "";

            //病区编码
            public String getInpatientArea() {
                // The field starts as "", but setInpatientArea can store null, so reads go through
                // AbStrUtil.getNotNullStr instead of returning the field directly.
                return AbStrUtil.getNotNullStr(inpatientArea);
            }

            public void setInpatientArea(String inpatientArea) {
                this.inpatientArea = inpatientArea;
            }

            private String inpatientArea = "";



            private String type;


            /**
             * Boxed, so it can be null. A null on either bean switches equals to its name-only
             * branch.
             */
            private Integer wardDepartId;

            /**
             * The accessor pair is spelled getWordDepartId and setWordDepartId, but both work on
             * the wardDepartId field that equals also reads.
             */
            public Integer getWordDepartId() {
                return wardDepartId;
            }

            public void setWordDepartId(Integer wardDepartId) {
                this.wardDepartId = wardDepartId;
            }

            public String getWordDepartName() {
                return wordDepartName;
            }

            public void setWordDepartName(String wordDepartName) {
                this.wordDepartName = wordDepartName;
            }

            private String wordDepartName;


            /**
             * 病区
             */

            public List<ChildrenBean> getWards() {
                // Unlike getChildren, this returns a fresh empty list without assigning it, so
                // adding to the result while wards is null changes nothing on the bean.
                if (wards == null) {
                    return new ArrayList<>();
                } else {
                    return wards;
                }
            }

            public String getBranchId() {
                return branchId;
            }

            public void setBranchId(final String branchId) {
                this.branchId = branchId;
            }

            private String branchId;
            public void setWards(List<ChildrenBean> wards) {
                this.wards = wards;
            }

            private List<ChildrenBean> wards;


            public int getWordId() {
                return wordId;
            }

            public void setWordId(int wordId) {
                this.wordId = wordId;
            }

            public String getWardIds() {
                return wardIds;
            }

            public void setWardIds(String wardIds) {
                this.wardIds = wardIds;
            }

            /**
             * Primitive, so an unset value reads as 0 rather than null.
             */
            private int wordId;

            public String getWordName() {
                // getWordName and setWordName work on the wardName field. A null is returned as
                // "", but equals reads the raw field through AbStrUtil.getNotNullStr.
                if (wardName == null) {
                    return "";
                }
                return wardName;
            }

            public void setWordName(String wardName) {
                this.wardName = wardName;
            }

            private String wardName;


            public boolean getIsChoosed() {
                return this.isChoosed;
            }

            public void setIsChoosed(boolean isChoosed) {
                this.isChoosed = isChoosed;
            }

            /**
             * Boxed and nullable. In the full equals branch a null id matches only another null
             * id.
             */
            private Integer id;

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            private int pId;

            public int getPId() {
                return pId;
            }

            public void setPId(int pId) {
                this.pId = pId;
            }

            private int level;
            private int hasCount;


            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getHasCount() {
                return hasCount;
            }

            public void setHasCount(int hasCount) {
                this.hasCount = hasCount;
            }

            public String getName() {
                return name;
            }

            /**
             * Returns the same isChoosed field as getIsChoosed, so the two accessors always agree.
             */
            public boolean isChoosed() {
                return isChoosed;
            }

            /**
             * Stores an int, not a boolean, and isSelected returns that int unchanged, so callers
             * decide which values count as selected.
             */
            public void setSelected(int isSelected) {
                this.isSelected = isSelected;
            }

            public int isSelected() {
                return isSelected;
            }

            private int isSelected;


            public void setName(String name) {
                this.name = name;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }


            /**
             * Its own field, independent of isChoosed and isSelected.
             */
            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            private boolean checked;


            public boolean isOpen() {
                return open;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }

            private boolean open;
            /**
             * These fields are typed Object, so their setters accept any value and callers must
             * cast whatever the getters return.
             */
            private Object menuType;
            private Object menuBelong;
            private Object menuIcon;
            private Object url;
            private Object comId;
            private String deptType;
            private Object typeName;
            private Object areaType;
            private String title;
            private Object isDefault;
            private Object icon;
            private int f_type;
            private List<ChildrenBean> children;
            private boolean parent;
            /**
             * The four staff counts and userNum are stored independently. Nothing here sums them,
             * so userNum is not kept in step when one count changes.
             */
            private int fullTimeCount; //	科室在岗全职人员数量
            private int partTimeCount;//	科室在岗专职人员数量
            private int pendingFullTimeCount; //	科室待岗全职人员数量
            private int pendingPartTimeCount;//	科室待岗专职人员数量

            private int userNum; //科室人数
            private int deptClassType;//科室所属类型

            public Object getMenuType() {
                return menuType;
            }

            public void setMenuType(Object menuType) {
                this.menuType = menuType;
            }

            public Object getMenuBelong() {
                return menuBelong;
            }

            public void setMenuBelong(Object menuBelong) {
                this.menuBelong = menuBelong;
            }

            public Object getMenuIcon() {
                return menuIcon;
            }

            public void setMenuIcon(Object menuIcon) {
                this.menuIcon = menuIcon;
            }

            public Object getUrl() {
                return url;
            }

            public void setUrl(Object url) {
                this.url = url;
            }

            public String getDeptType() {
                return deptType;
            }

            public void setDeptType(String deptType) {
                this.deptType = deptType;
            }

            public Object getTypeName() {
                return typeName;
            }

            public void setTypeName(Object typeName) {
                this.typeName = typeName;
            }

            public Object getAreaType() {
                return areaType;
            }

            public void setAreaType(Object areaType) {
                this.areaType = areaType;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public Object getIsDefault() {
                return isDefault;
            }

            public void setIsDefault(Object isDefault) {
                this.isDefault = isDefault;
            }

            public Object getIcon() {
                return icon;
            }

            public void setIcon(Object icon) {
                this.icon = icon;
            }

            public int getF_type() {
                return f_type;
            }

            public void setF_type(int f_type) {
                this.f_type = f_type;
            }

            /**
             * Creates and keeps the list on first access, so later calls return that same list and
             * children added to it stay on the node.
             */
            public List<ChildrenBean> getChildren() {
                if (children == null) {
                    children = new ArrayList<>();
                }
                return children;
            }

            public void setChildren(List<ChildrenBean> children) {
                this.children = children;
            }

            public boolean isParent() {
                return parent;
            }

            public void setParent(boolean parent) {
                this.parent = parent;
            }


            public int getFullTimeCount() {
                return fullTimeCount;
            }

            public int getPartTimeCount() {
                return partTimeCount;
            }

            public int getUserNum() {
                return userNum;
            }

            public void setUserNum(int userNum) {
                this.userNum = userNum;
            }

            public int getPendingFullTimeCount() {
                return pendingFullTimeCount;
            }

            public int getPendingPartTimeCount() {
                return pendingPartTimeCount;
            }

            public void setFullTimeCount(int fullTimeCount) {
                this.fullTimeCount = fullTimeCount;
            }

            public void setPartTimeCount(int partTimeCount) {
                this.partTimeCount = partTimeCount;
            }

            public void setPendingFullTimeCount(int pendingFullTimeCount) {
                this.pendingFullTimeCount = pendingFullTimeCount;
            }

            public void setPendingPartTimeCount(int pendingPartTimeCount) {
                this.pendingPartTimeCount = pendingPartTimeCount;
            }

            public int getDeptClassType() {
                return deptClassType;
            }

            public void setDeptClassType(int deptClassType) {
                this.deptClassType = deptClassType;
            }


            /**
             * If either object's wardDepartId is null, only names are compared, and this.name must
             * be non-null; it starts as "" but setName can overwrite it. Otherwise, ward name and
             * name are compared after AbStrUtil.getNotNullStr, and ids and wardDepartIds must
             * match; a null id matches only a null id. Example: a with name
             * "ICU" equals b with name "ICU" and no wardDepartId, whatever their ids are.
             */
            @Override
            public boolean equals(Object obj) {
                // instanceof is false for null, so equals(null) falls through to false.
                if (obj instanceof ChildrenBean) {
                    ChildrenBean b = (ChildrenBean) obj;
                    if (b.wardDepartId == null || wardDepartId == null) {
                        return name.equals(b.name);
                    } else {
                        // Comparing intValue() avoids comparing Integer references, which could
                        // treat two equal ids outside the small cached range as different.
                        return AbStrUtil.getNotNullStr(wardName).equals(AbStrUtil.getNotNullStr(b.wardName)) && AbStrUtil.getNotNullStr(name).equals(AbStrUtil.getNotNullStr(b.name)) && (this.id == null ? b.id == null : this.id.equals(b.id)) && this.wardDepartId.intValue() == b.wardDepartId.intValue();
                    }
                } else {
                    return false;
                }
            }

            /**
             * Hashes only the name through AbStrUtil.getNotNullStr. Both equals branches require
             * matching names, so beans that are equal get the same hash.
             */
            @Override
            public int hashCode() {
                return AbStrUtil.getNotNullStr(name).hashCode();
            }


        }


    }
}
