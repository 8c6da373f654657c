/*
 * Carries one entry record's result fields (entry id, code, result id, state and state name)
 * across Android parcels, with identity decided by the entry id alone. The public constructor sets
 * only the id, so the other fields keep Java defaults until their setters run.
 */
package com.zenbevia.work.checklist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class EntryResultBean implements Parcelable {

    /**
     * @param entryLibId  录入记录ID
     */
    public EntryResultBean(long entryLibId) {
        this.entryLibId = entryLibId;
    }


    /**
     * The only field used by equals and hashCode.
     */
    private long entryLibId;
    private String pdcaCode;
    private int pdcaResultId;
    private int superState;

    public String getSuperStateName() {
        return superStateName;
    }

    public void setSuperStateName(String superStateName) {
        this.superStateName = superStateName;
    }

    private String superStateName;

    public long getEntryLibId() {
        return entryLibId;
    }

    public void setEntryLibId(long entryLibId) {
        this.entryLibId = entryLibId;
    }

    public String getPdcaCode() {
        return pdcaCode;
    }

    public void setPdcaCode(String pdcaCode) {
        this.pdcaCode = pdcaCode;
    }

    public int getPdcaResultId() {
        return pdcaResultId;
    }

    public void setPdcaResultId(int pdcaResultId) {
        this.pdcaResultId = pdcaResultId;
    }

    public int getSuperState() {
        return superState;
    }

    public void setSuperState(int superState) {
        this.superState = superState;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both methods together, or values land in the wrong fields.
     */
    protected EntryResultBean(Parcel in) {
        entryLibId = in.readLong();
        pdcaCode = in.readString();
        pdcaResultId = in.readInt();
        superState = in.readInt();
        superStateName=in.readString();
    }

    public static final Creator<EntryResultBean> CREATOR = new Creator<EntryResultBean>() {
        @Override
        public EntryResultBean createFromParcel(Parcel in) {
            return new EntryResultBean(in);
        }

        @Override
        public EntryResultBean[] newArray(int size) {
            return new EntryResultBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(entryLibId);
        dest.writeString(pdcaCode);
        dest.writeInt(pdcaResultId);
        dest.writeInt(superState);
        dest.writeString(superStateName);
    }

    /**
     * Two beans with the same entryLibId are equal even if their code, result or state differ, so
     * hash-based collections and list lookups treat them as one record.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        EntryResultBean that = (EntryResultBean) obj;

        return entryLibId == that.entryLibId;
    }

    @Override
    public int hashCode() {
        // Hashes only entryLibId, which keeps it consistent with equals.
        return Objects.hash(entryLibId);
    }
}
