// Stand-in for TUIKit's GroupInfo: a group and its members.
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * TUIKit's GroupInfo extends ChatInfo, whereas this stub keeps only the member list.
 */
public class GroupInfo implements Serializable {
    private List<GroupMemberInfo> memberDetails = new ArrayList<>();

    public List<GroupMemberInfo> getMemberDetails() {
        return memberDetails;
    }

    public void setMemberDetails(List<GroupMemberInfo> memberDetails) {
        this.memberDetails = memberDetails;
    }
}
