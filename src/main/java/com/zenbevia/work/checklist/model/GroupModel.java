/*
 * Builds a two-level view of index entries. Entries are grouped into EntryData by level-2 code and
 * name; within a group, each entry is either listed directly (no level-3 code) or placed under an
 * Indexlabel by level-3 code and name. Row numbers are written into the input entries along the
 * way, an optional keyword filters entry names, and groups and labels left empty are dropped.
 */
package com.zenbevia.work.checklist.model;

import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupModel {
	/**
	 * A null list returns an empty result. Example: with an empty keyword, entry A (2.X, no level
	 * 3) and entry B (2.X, level 3 3.Y) yield one group 2.X with children [A] and one label 3.Y
	 * holding [B]. A gets row 1 and B gets row 2.
	 */
	public static List<EntryData> getGroups(List<IndexEntryInfo> oldentryInfos,String keyword, boolean iswarp) {
		List<EntryData> groups = new ArrayList<EntryData>();

		if (oldentryInfos == null)
			return groups;
 
		for (IndexEntryInfo ct : oldentryInfos) {
			boolean tag = true;
			for (EntryData eu : groups) {
				if (eu.getHeader().equals(ct.getPrefixCode2() + "."
						+ ct.getIndex2Name())) {
					tag = false;
					break;
				}
			}
			if (tag) {
				EntryData eu = new EntryData(ct.getPrefixCode2() + "."
						+ ct.getIndex2Name(), "",iswarp);
				groups.add(eu); 
			}
			 
		}
 
		// The counter goes up for every entry in its group before the keyword test and is never
		// reset between groups. Row numbers therefore run across the whole result and stay the
		// same whether or not a keyword hides some entries.
		int rowscore = 0;  
		for (EntryData eu : groups) {
			List<IndexEntryInfo> ch1= new ArrayList<IndexEntryInfo>(); 
			List<Indexlabel> labels = new ArrayList<Indexlabel>();
			Indexlabel tagLabel=null;
			List<IndexEntryInfo> ch3=new ArrayList<IndexEntryInfo>(); 	 
			for (IndexEntryInfo ct :oldentryInfos) {
				if (ct.getPrefixCode3() == null ){
					if ((ct.getPrefixCode2() + "." + ct.getIndex2Name()).equals(eu.getHeader())) {
						rowscore++;
						ct.setRowNum(rowscore);					
						if (AbStrUtil.isEmpty(keyword)||ct.getEntryName().contains(keyword)) {
							ch1.add(ct);
						}
				}
					eu.setChildren(ch1);
					 
					 
				}else{
					if ((ct.getPrefixCode2() + "." + ct.getIndex2Name()).equals(eu.getHeader())) {
						
						// A new label starts when none exists yet, when deleteList1 has pruned the
						// last one, or when the level-3 header changes. Entries sharing a header
						// are only merged when they are adjacent; a header that recurs later gets
						// a second label.
						if (ListUtils.isEmpty(labels) || labels.get(labels.size()-1) != tagLabel || !labels.get(labels.size()-1).getHeader().equals(ct.getPrefixCode3() + "." + ct.getIndex3Name())) {
							tagLabel=new Indexlabel(ct.getPrefixCode3() + "." + ct.getIndex3Name(),"",iswarp);
							labels.add(tagLabel);
							ch3.clear();
							ch3=new ArrayList<IndexEntryInfo>();
						}	 	
						
						if ((ct.getPrefixCode3() + "." + ct.getIndex3Name()).equals(tagLabel.getHeader())) {
							rowscore++;
							ct.setRowNum(rowscore);
							
							if (AbStrUtil.isEmpty(keyword)||ct.getEntryName().contains(keyword)) {
							ch3.add(ct); 
							}
						}
						 
						// Gives the label its own copy, so clearing ch3 when the next label starts
						// cannot empty this label's children.
						List<IndexEntryInfo> childrens=new ArrayList<IndexEntryInfo>();
						childrens.addAll(ch3);
						tagLabel.setChildren(childrens);								 
						
					}
					 
					deleteList1(labels);
					eu.setEntryInfos(labels);
				  
				}	  
			}
			 
			boolean isOpen=true; 
			if(ListUtils.isEmpty(eu.getEntryInfos()) && !iswarp){
				isOpen=false;
			}

			eu.setOpen(isOpen);
		}
		deleteList(groups); 
		return groups;
	}
	
	
	private static void deleteList1(List<Indexlabel> list){
		for(int i=list.size()-1;i>=0;i--){
			if(ListUtils.isEmpty(list.get(i).getChildren())){
				list.remove(i);
			}
		}
	}
	
	
	private static void deleteList(List<EntryData> list){
		for(int i=list.size()-1;i>=0;i--){
			if(ListUtils.isEmpty(list.get(i).getChildren()) && ListUtils.isEmpty(list.get(i).getEntryInfos())){
				list.remove(i);
			}
		}
	}
}
