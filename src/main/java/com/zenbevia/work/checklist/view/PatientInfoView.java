/*
 * Shows a patient header, with a select button and an expand checkbox, above a list of CtxSom
 * fields that the caller supplies through bindPatientCtxOptions. Binding finds fixed fields by
 * inputType (ID 21, name 22, unit 10/11, admission 26, discharge 27) or by name (bed, remarks);
 * gender (25) and age (23) are looked up when needed. Tapping a row opens a gender menu, a date
 * picker or an option dialog, or hands off to the host's unit callback, depending on its
 * inputType. setPatientInfo copies a PatientInfoVo into those fields and matches its extraInfo to
 * the other fields by name, and getPatientInfo writes the fields back onto that same object.
 * bindPatientCtxOptions has to run before setPatientInfo, because filling only touches fields that
 * binding has already located.
 */
package com.zenbevia.work.checklist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.acaide.hospital.BaseDataListDialog;
import com.zenbevia.base.BaseLeftListDialog;
import com.zenbevia.dialog.BottomMenuDialog;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.MeasureListView;
import com.zenbevia.vo.BaseDataVo;
import com.zenbevia.work.checklist.adapter.PatientCtxFieldAdapter;
import com.zenbevia.work.checklist.model.CtxSom;
import com.zenbevia.work.problems_xh.vo.PatientInfoVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 患者信息可复用自定义 View。
 * <p>
 * - 固定头部：患者选择按钮 + 展开/收起复选框。<br>
 * - 可展开：基本信息列表。<br>
 * - 通过 {@link #setPatientInfo(PatientInfoVo)} 注入数据，
 * 通过 {@link #getPatientInfo()} 获取当前编辑后的数据。
 */
public class PatientInfoView extends LinearLayout {

    private static final String TAG = "PatientInfoView";

    /**
     * Fired when a unit row (inputType 10 or 11) is tapped; the chosen ward comes back through
     * applyUnitSelection, which writes into the row stored in unitCtx just before this call.
     */
    public interface OnUnitClickListener {
        void onUnitClick();
    }

    private TextView btnPatientSelect;
    private CheckBox itvPatientOpen;

    private android.widget.LinearLayout llPatientTitle;
    private android.widget.LinearLayout llPatientContent;
    private MeasureListView lvPatientFields;

    private PatientCtxFieldAdapter fieldsAdapter;

    /**
     * Holds the list passed to bindPatientCtxOptions, shared by reference with the adapter; every
     * slot field below points at one of its elements, and all edits are made in place on those
     * elements.
     */
    private List<CtxSom> fieldsList = new ArrayList<>();

    /**
     * Fixed-field slots found in fieldsList at bind time; a null slot means the list has no such
     * field, and reading and filling then skip it. unitCtx is also reassigned to whichever unit
     * row was tapped last.
     */
    private CtxSom unitCtx;
    private CtxSom nameCtx;
    private CtxSom idCtx;
    private CtxSom bedCtx;
    private CtxSom remarksCtx;
    private CtxSom admissionDateCtx;
    private CtxSom dischargeDateCtx;
    /**
     * Ward id paired with the unit field's displayed name; set by applyUnitSelection or
     * fillFromPatientInfo, and copied into the result only while unitCtx exists.
     */
    private String selectedWardId;

    private OnUnitClickListener unitClickListener;

    /**
     * Field that the option dialog is editing; there is one dialog instance for all fields, so
     * this field and both option lists are reset each time it opens.
     */
    private CtxSom currentOptionCtx;
    private BaseDataListDialog patientOptionDialog;
    /**
     * The dialog is built with this same list instance, so the list is cleared and refilled rather
     * than replaced.
     */
    private final List<com.zenbevia.vo.BaseDataVo> patientOptionList = new ArrayList<>();

    /**
     * Options checked in multi-select mode, kept in the order they were checked; onComfirm joins
     * them into the field value.
     */
    private final List<com.zenbevia.vo.BaseDataVo> patientOptionSelList = new ArrayList<>();
    /**
     * Kept in a field so the menu item lambdas can dismiss the dialog after it is created.
     */
    private BottomMenuDialog bottomMenuDialog;

    /** 最近一次通过 {@link #setPatientInfo(PatientInfoVo)} 注入的数据，{@link #getPatientInfo()} 在其基础上覆盖字段 */
    private PatientInfoVo currentPatientInfo;

    public PatientInfoView(Context context) {
        this(context, null);
    }

    public PatientInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PatientInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from both the two- and three-argument constructors; it inflates the layout into this
     * view and then wires the toggle and the row taps.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.patient_info_view, this, true);

        llPatientTitle = findViewById(R.id.ll_patient_title);
        llPatientContent = findViewById(R.id.ll_patient_content);
        btnPatientSelect = findViewById(R.id.btn_patient_select);
        itvPatientOpen = findViewById(R.id.itv_patient_open);
        lvPatientFields = findViewById(R.id.lv_patient_fields);

        // Only the checkbox drives content visibility; tapping the title flips the checkbox, so
        // both paths go through this listener.
        itvPatientOpen.setOnCheckedChangeListener((buttonView, isChecked) ->
                llPatientContent.setVisibility(isChecked ? VISIBLE : GONE));
        llPatientTitle.setOnClickListener(v -> itvPatientOpen.setChecked(!itvPatientOpen.isChecked()));

        lvPatientFields.setOnItemClickListener((parent, view, position, id) -> {
            // Dispatches the tap on inputType, and each branch returns so a row gets at most one
            // action; for example inputType 26 opens the date picker. Types not listed here, such
            // as 1, get no tap action.
            if (position >= 0 && position < fieldsList.size()) {
                CtxSom vo = fieldsList.get(position);
                int inputType = vo.getInputType();
                if (inputType == 25) {
                    showGenderDialog(vo);
                    return;
                }
                if (inputType == 4 || inputType == 26 || inputType == 27) {
                    showDatePicker(vo);
                    return;
                }
                if (inputType == 10 || inputType == 11) {
                    // Remember the tapped row so that applyUnitSelection writes the returned ward
                    // name into this one.
                    unitCtx = vo;
                    if (unitClickListener != null) {
                        unitClickListener.onUnitClick();
                    }
                    return;
                }
                if (inputType == 2 || inputType == 3) {
                    showOptionsDialog(vo);
                }
            }
        });
    }

    /**
     * 从业务层传入 CtxSom 列表，查找 ID/姓名/单位等字段并绑定选择事件。
     */
    public void bindPatientCtxOptions(List<CtxSom> ctxList) {
        // A null list becomes an empty one, so later lookups and loops need no null checks.
        if (ctxList == null) {
            ctxList = new ArrayList<>();
        }
        // The list is kept by reference, not copied, so values entered here land in the caller's
        // own CtxSom objects.
        fieldsList = ctxList;

        // Each lookup returns the first match in list order; any further entry of the same kind is
        // handled as an extra field.
        idCtx = findByInputType(fieldsList, 21);
        nameCtx = findByInputType(fieldsList, 22);
        unitCtx = findByInputType(fieldsList, 10, 11);
        // Name lookups are substring matches, so the first field whose name merely contains a
        // keyword wins.
        bedCtx = findCtx(fieldsList, "床位", "床号");
        remarksCtx = findCtx(fieldsList, "备注");
        // These try the dedicated inputType first and fall back to a name match, so a plain date
        // field carrying that label still gets the admission/discharge order check.
        admissionDateCtx = findAdmissionOrDischargeCtx(fieldsList, 26, "入院日期");
        dischargeDateCtx = findAdmissionOrDischargeCtx(fieldsList, 27, "出院日期");

        // The adapter is created once, and later binds only swap its list. Its change callback
        // writes typed text straight into the CtxSom at that position and ignores positions
        // outside the current list.
        if (fieldsAdapter == null) {
            fieldsAdapter = new PatientCtxFieldAdapter(getContext(), fieldsList,
                    (position, newVal) -> {
                        if (position < 0 || position >= fieldsList.size()) {
                            return;
                        }
                        CtxSom vo = fieldsList.get(position);
                        vo.setInputValue(newVal);
                    }, null);
            lvPatientFields.setAdapter(fieldsAdapter);
        } else {
            fieldsAdapter.setList(fieldsList);
        }
    }

    /**
     * For each element in order, checks its non-empty name against every key and returns the first
     * element that contains one; a null list or no match gives null.
     */
    private CtxSom findCtx(List<CtxSom> list, String... keys) {
        if (list == null) return null;
        for (CtxSom s : list) {
            String name = s.getCtxName();
            if (AbStrUtil.isEmpty(name)) continue;
            for (String k : keys) {
                if (name.contains(k)) return s;
            }
        }
        return null;
    }

    /**
     * 按 {@link CtxSom#getInputType()} 查找第一个类型在给定列表中的项。
     */
    private CtxSom findByInputType(List<CtxSom> list, int... inputTypes) {
        // A null list or no match gives null; when several elements match, list order decides.
        if (list == null) {
            return null;
        }
        for (CtxSom s : list) {
            int t = s.getInputType();
            for (int wanted : inputTypes) {
                if (t == wanted) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * 入院/出院先按 inputType 查找，找不到时按名称查找。
     */
    private CtxSom findAdmissionOrDischargeCtx(List<CtxSom> list, int presetInputType, String ctxNameLabel) {
        CtxSom byType = findByInputType(list, presetInputType);
        if (byType != null) {
            return byType;
        }
        return findCtx(list, ctxNameLabel);
    }

    /**
     * 沿用 {@link #currentPatientInfo}（无则 new）以保留 wardId 等，再用当前列表覆盖各字段。
     */
    public PatientInfoVo getPatientInfo() {
        // Reuses the last injected object, so the caller gets back the very instance passed to
        // setPatientInfo, and properties this view doesn't show keep their injected values.
        PatientInfoVo vo = currentPatientInfo != null ? currentPatientInfo : new PatientInfoVo();
        CtxSom genderCtx = findByInputType(fieldsList, 25);
        CtxSom ageCtx = findByInputType(fieldsList, 23);

        // Only fields present in the list are written; a missing field leaves the object's
        // existing value alone rather than clearing it.
        if (idCtx != null) {
            vo.setPatientId(getPatientId());
        }
        if (nameCtx != null) {
            vo.setPatientName(getPatientName());
        }
        if (bedCtx != null) {
            vo.setBedNo(getPatientBed());
        }
        if (genderCtx != null) {
            // Text 男 or 女 becomes code "0" or "1"; any other text is stored unchanged.
            vo.setGender(convertGenderTextToCode(genderCtx.getInputValue()));
        }
        if (ageCtx != null) {
            vo.setAge(ageCtx.getInputValue());
        }
        if (admissionDateCtx != null) {
            vo.setAdmissionTime(admissionDateCtx.getInputValue());
        }
        if (dischargeDateCtx != null) {
            vo.setDischargeTime(dischargeDateCtx.getInputValue());
        }
        if (unitCtx != null) {
            // Ward name and id are written together, so an id from applyUnitSelection is dropped
            // when there is no unit field.
            vo.setWardName(unitCtx.getInputValue());
            vo.setWardId(selectedWardId);
        }
        if (remarksCtx != null) {
            vo.setRemarks(remarksCtx.getInputValue());
        }

        // Every field outside the slots is merged into extraInfo by exact name: an entry with the
        // same name takes the current value, and otherwise the field object itself is appended.
        // Unlike fillFromPatientInfo, this loop doesn't skip inputTypes 21 to 27, so for example a
        // second age field lands in extraInfo.
        List<CtxSom> extra = vo.getExtraInfo();
        if (extra == null) {
            extra = new ArrayList<>();
        }
        for (CtxSom ctx : fieldsList) {
            if (ctx == idCtx || ctx == nameCtx || ctx == bedCtx || ctx == genderCtx || ctx == ageCtx
                    || ctx == admissionDateCtx || ctx == dischargeDateCtx || ctx == unitCtx || ctx == remarksCtx) {
                continue;
            }
            CtxSom exist = findExtraInfoEntry(extra, ctx.getCtxName());
            if (exist != null) {
                exist.setInputValue(AbStrUtil.getNotNullStr(ctx.getInputValue()));
            } else {
                extra.add(ctx);
            }
        }
        // An empty result leaves the object's extraInfo as it was, possibly null, instead of
        // setting an empty list.
        if (!extra.isEmpty()) {
            vo.setExtraInfo(extra);
        }
        return vo;
    }

    /**
     * Returns the first exact name match; an empty name returns null, so unnamed fields are always
     * appended as new entries.
     */
    private CtxSom findExtraInfoEntry(List<CtxSom> extra, String name) {
        if (extra == null || AbStrUtil.isEmpty(name)) {
            return null;
        }
        for (CtxSom e : extra) {
            if (name.equals(e.getCtxName())) {
                return e;
            }
        }
        return null;
    }

    /**
     * Opens the picker with the field's childType (read through getNotNullInt), its min and max,
     * and its current value; a picked date is stored only if it passes the admission/discharge
     * check.
     */
    private void showDatePicker(CtxSom vo) {
        DyUtils.showDatePicDialog1(getContext(), date -> {
            if (!validateAdmissionDischargeDate(vo, date)) {
                return;
            }
            vo.setInputValue(date);
            // Non-null here, because row taps only reach this view once bind has set up the
            // adapter and its list.
            fieldsAdapter.notifyDataSetChanged();
        }, true, AbStrUtil.getNotNullInt(vo.getChildType()),
                vo.getMinVal(), vo.getMaxVal(), vo.getInputValue());
    }

    /**
     * 下拉选择：复用 {@link BaseDataListDialog}；
     * inputType 2 单选，inputType 3 多选。
     */
    private void showOptionsDialog(CtxSom vo) {
        // Built lazily on the first option tap and reused for every option field after that.
        if (patientOptionDialog == null) {
            initPatientOptionDialog();
        }
        currentOptionCtx = vo;
        // Both lists are rebuilt for the tapped field, so checks made on a previous field don't
        // carry over.
        patientOptionList.clear();
        patientOptionSelList.clear();

        List<CtxSom.Sum> optList = vo.getCtxInputOptionValue();
        if (optList != null) {
            // The current value is parsed like extraInfo, as a JSON array or a comma list, and
            // options whose text appears in it start checked; for example the value A,C with
            // options A, B, C checks A and C.
            List<String> multiVals = parseMultiSelectValues(vo.getInputValue());
            for (CtxSom.Sum opt : optList) {
                BaseDataVo item = new BaseDataVo();
                item.setName(opt.getOptionValue());
                item.setIndexName(opt.getOptionValue());
                item.setId(opt.getOptionKey());
                if (multiVals.contains(item.getName())) {
                    item.setChecked(true);
                    patientOptionSelList.add(item);
                }
                patientOptionList.add(item);
            }
        }
        // setMuti switches between single and multi mode; if it throws, the exception is printed
        // and the dialog still opens.
        try {
            patientOptionDialog.setMuti(vo.getInputType() == 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        patientOptionDialog.refesh(patientOptionList);
        patientOptionDialog.show();
    }

    private void initPatientOptionDialog() {
        patientOptionDialog = new BaseDataListDialog(getContext(), "选择条目",
                patientOptionList, new BaseLeftListDialog.ListDialogInter() {
            @Override
            public void onComfirm() {
                if (currentOptionCtx == null) {
                    return;
                }
                // Names are joined in the order they were checked, not in option order. An empty
                // result shows a toast and keeps the dialog open, so a multi-select field can't be
                // confirmed empty.
                StringBuilder sb = new StringBuilder();
                // 只收集仍处于选中状态的项（依赖当前 dialog 中选中状态）
                for (com.zenbevia.vo.BaseDataVo vo : patientOptionSelList) {
                    if (patientOptionList.contains(vo)) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(vo.getName());
                    }
                }
                if (sb.length() == 0) {
                    ToastUtil.showMessage("必须选择一项！");
                    return;
                }
                currentOptionCtx.setInputValue(sb.toString());
                fieldsAdapter.notifyDataSetChanged();
                patientOptionDialog.dismiss();
            }

            @Override
            public void onReleset() {
            }

            @Override
            public void onItemClick(int position) {
                if (currentOptionCtx == null) {
                    return;
                }
                // In single mode the tapped option is written and the dialog closes at once; in
                // multi mode a tap only toggles the option, and the field changes on confirm.
                if (position < 0 || position >= patientOptionList.size()) {
                    return;
                }
                com.zenbevia.vo.BaseDataVo vo = patientOptionList.get(position);
                if (patientOptionDialog.isMuti()) {
                    // The selection list is updated from the old checked flag before the flag
                    // flips, which keeps list membership and flags in step.
                    if (!vo.isChecked()) {
                        patientOptionSelList.add(vo);
                    } else {
                        patientOptionSelList.remove(vo);
                    }
                    vo.setChecked(!vo.isChecked());
                } else {
                    currentOptionCtx.setInputValue(vo.getName());
                    fieldsAdapter.notifyDataSetChanged();
                    patientOptionDialog.dismiss();
                }
            }

            @Override
            public void onAllBoolean(boolean isSelAll) {
            }
        });
    }

    /**
     * 选择日期时校验：入院日期不能晚于出院日期，出院日期不能早于入院日期（另一端为空则不校验）。
     *
     * @return true 表示允许保存当前选择
     */
    private boolean validateAdmissionDischargeDate(CtxSom vo, String date) {
        // Both date fields must be bound for any check; a date picked for any other field always
        // passes.
        if (admissionDateCtx == null || dischargeDateCtx == null) {
            return true;
        }
        if (vo == admissionDateCtx) {
            String discharge = dischargeDateCtx.getInputValue();
            // The comparison is on strings, so it orders dates correctly only when both use the
            // same zero-padded, year-first format; equal dates pass because only strict
            // differences are rejected.
            if (!AbStrUtil.isEmpty(discharge) && date.compareTo(discharge) > 0) {
                ToastUtil.showMessage("入院日期不能大于出院日期");
                return false;
            }
        } else if (vo == dischargeDateCtx) {
            String admission = admissionDateCtx.getInputValue();
            if (!AbStrUtil.isEmpty(admission) && date.compareTo(admission) < 0) {
                ToastUtil.showMessage("出院日期不能小于入院日期");
                return false;
            }
        }
        return true;
    }

    /**
     * A new menu is built on every tap; the field stores the text 男 or 女, which getPatientInfo
     * later turns into a code.
     */
    private void showGenderDialog(CtxSom vo) {
        bottomMenuDialog = new BottomMenuDialog.Builder(getContext())
                .addMenu("男", v -> {
                    bottomMenuDialog.dismiss();
                    vo.setInputValue("男");
                    fieldsAdapter.notifyDataSetChanged();
                })
                .addMenu("女", v -> {
                    bottomMenuDialog.dismiss();
                    vo.setInputValue("女");
                    fieldsAdapter.notifyDataSetChanged();
                })
                .create();
        bottomMenuDialog.show();
    }

    /**
     * The id is kept even without a unit field, though getPatientInfo copies it only when unitCtx
     * exists. The name goes into the unit row tapped last, or into the first unit row found at
     * bind.
     */
    public void applyUnitSelection(String wardId, String wardName) {
        selectedWardId = wardId;
        if (unitCtx != null) {
            unitCtx.setInputValue(wardName);
            if (fieldsAdapter != null) {
                fieldsAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setOnUnitClickListener(OnUnitClickListener listener) {
        this.unitClickListener = listener;
    }

    /**
     * Null input is ignored, which leaves the fields and the remembered object unchanged;
     * otherwise the ID is filled as well.
     */
    public void setPatientInfo(PatientInfoVo vo) {
        if (vo == null) {
            return;
        }
        fillFromPatientInfo(vo, true);
    }

    /**
     * 将 {@link PatientInfoVo} 的字段及扩展字段写回 {@link #fieldsList}。
     *
     * @param vo     当前选中的患者信息
     * @param fillId 是否同时回填 ID
     */
    private void fillFromPatientInfo(PatientInfoVo vo, boolean fillId) {
        // Remembered before filling so that getPatientInfo later writes onto this same object.
        currentPatientInfo = vo;
        if (fillId && idCtx != null) {
            // Null values are passed through getNotNullStr, so each bound slot is overwritten and
            // none keeps a previous patient's value.
            idCtx.setInputValue(AbStrUtil.getNotNullStr(vo.getPatientId()));
        }
        if (nameCtx != null) {
            nameCtx.setInputValue(AbStrUtil.getNotNullStr(vo.getPatientName()));
        }
        if (bedCtx != null) {
            bedCtx.setInputValue(AbStrUtil.getNotNullStr(vo.getBedNo()));
        }

        CtxSom genderCtx = findByInputType(fieldsList, 25);
        if (genderCtx != null) {
            String genderCode = vo.getGender();
            // Code "0" becomes 男 and "1" becomes 女; anything else passes through. getPatientInfo
            // maps the text back to the code.
            genderCtx.setInputValue(convertGenderCodeToText(genderCode));
        }

        CtxSom ageCtx = findByInputType(fieldsList, 23);
        if (ageCtx != null) {
            ageCtx.setInputValue(AbStrUtil.getNotNullStr(vo.getAge()));
        }

        if (admissionDateCtx != null) {
            admissionDateCtx.setInputValue(AbStrUtil.getNotNullStr(vo.getAdmissionTime()));
        }
        if (dischargeDateCtx != null) {
            dischargeDateCtx.setInputValue(AbStrUtil.getNotNullStr(vo.getDischargeTime()));
        }

        if (unitCtx != null) {
            unitCtx.setInputValue(AbStrUtil.getNotNullStr(vo.getWardName()));
            selectedWardId = vo.getWardId();
        }

        if (remarksCtx != null) {
            remarksCtx.setInputValue(AbStrUtil.getNotNullStr(vo.getRemarks()));
        }

        // The remaining fields are cleared and then refilled from extraInfo by name, so a field
        // missing from the new patient's extraInfo ends up empty. Fields with inputType 21 to 27
        // that didn't get a slot are left untouched.
        List<CtxSom> extraFields = new ArrayList<>();
        for (CtxSom ctx : fieldsList) {
            if (ctx == idCtx || ctx == nameCtx || ctx == bedCtx
                    || ctx == genderCtx || ctx == ageCtx
                    || ctx == admissionDateCtx || ctx == dischargeDateCtx
                    || ctx == unitCtx || ctx == remarksCtx) {
                continue;
            }
            if (isFixedAttributeInputType(ctx.getInputType())) {
                continue;
            }
            ctx.setInputValue("");
            extraFields.add(ctx);
        }
        applyExtraInfoToItems(extraFields, vo.getExtraInfo());
        // Before bind, fieldsList is the empty initial list and every slot is null, so only
        // currentPatientInfo changes and there is no adapter to refresh.
        if (fieldsAdapter != null) {
            fieldsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 固定属性的 inputType（21~27），不参与扩展字段回填。
     */
    private static boolean isFixedAttributeInputType(int inputType) {
        // Both bounds are inclusive, so 21 and 27 count as fixed.
        return inputType >= 21 && inputType <= 27;
    }

    /**
     * 将 PatientInfoVo 中的 gender 代码转换为中文文本。
     *
     * @param genderCode 性别代码（"0"/"1" 或其他）
     * @return 中文性别文本
     */
    private String convertGenderCodeToText(String genderCode) {
        if ("0".equals(genderCode)) {
            return "男";
        }
        if ("1".equals(genderCode)) {
            return "女";
        }
        return AbStrUtil.getNotNullStr(genderCode);
    }

    /**
     * 将中文性别文本转换回 gender 代码（男→"0"，女→"1"，其他原样返回）。
     */
    private String convertGenderTextToCode(String genderText) {
        if ("男".equals(genderText)) {
            return "0";
        }
        if ("女".equals(genderText)) {
            return "1";
        }
        // Unrecognised text, including null, comes back unchanged, so a code such as "2" survives
        // the round trip through text and back.
        return genderText;
    }

    /**
     * 将 {@code extraInfo} 中的值回填到子项中；
     * 按名称对上且值非空时，按 inputType 选择匹配逻辑回填值。
     *
     * @param extraInfoFields 待回填的子项
     * @param extraInfoSource PatientInfoVo.extraInfo 中的扩展字段
     */
    private void applyExtraInfoToItems(List<CtxSom> extraInfoFields,
                                         List<CtxSom> extraInfoSource) {
        // With either list empty there is nothing to match; the caller has already cleared the
        // target fields.
        if (extraInfoFields == null || extraInfoFields.isEmpty()) {
            return;
        }
        if (extraInfoSource == null || extraInfoSource.isEmpty()) {
            return;
        }
        for (CtxSom extraItem : extraInfoFields) {
            // Each source entry that has a non-empty value and a matching name is applied in turn,
            // so if extraInfo repeats a name, the last value that passes its type check wins.
            for (CtxSom extra : extraInfoSource) {
                if (AbStrUtil.isEmpty(extra.getInputValue())) {
                    continue;
                }
                String name = extra.getCtxName();
                if (AbStrUtil.isEmpty(name) || !name.equals(extraItem.getCtxName())) {
                    continue;
                }
                matchAndFillOne(extraItem, extra);
            }
        }
    }

    /**
     * 根据子项 inputType 将 extra 的内容回填到子项：
     * <ul>
     *     <li>1 文本：childType 为 2/3 时校验数值及 minVal/maxVal，通过则回填；其余直接回填</li>
     *     <li>2 下拉单选：extra 需对应单个选项；校验通过后回填子项的选项值</li>
     *     <li>3 下拉多选：extra 可对应多个选项；校验通过后回填子项多值</li>
     *     <li>4 时间：校验 childType 一致则回填</li>
     * </ul>
     */
    private void matchAndFillOne(CtxSom childItem, CtxSom extra) {
        int inputType = childItem.getInputType();
        switch (inputType) {
            case 1:
                matchInputTypeText(childItem, extra);
                break;
            case 2:
                matchSelectSingle(childItem, extra);
                break;
            case 3:
                matchSelectMulti(childItem, extra);
                break;
            case 4:
                matchTime(childItem, extra);
                break;
            // Any other inputType is only logged, so that field stays empty after the clearing in
            // fillFromPatientInfo.
            default:
                Log.d(TAG, "extraInfo回填：未识别的inputType=" + inputType + "，ctxName=" + childItem.getCtxName() + "，不处理");
                break;
        }
    }

    /**
     * inputType=1 文本输入：根据 childType 校验 extra 入参，通过则写入值。
     * childType 为空、0、1 时直接写入；2 按整数、3 按小数校验 minVal/maxVal 范围。
     */
    private void matchInputTypeText(CtxSom childItem, CtxSom extra) {
        // A childType other than empty, 0, 1, 2 or 3 writes nothing.
        String childType = AbStrUtil.getNotNullStr(childItem.getChildType());
        String value = extra.getInputValue();
        if (childType.isEmpty() || "0".equals(childType) || "1".equals(childType)) {
            childItem.setInputValue(value);
            return;
        }
        if ("2".equals(childType)) {
            // Example: childType 2 with min 1 and max 10 accepts 7, but rejects 7.5 because the
            // Long parse fails, and rejects 12 as out of range.
            if (isValidNumberInRange(value, childItem.getMinVal(), childItem.getMaxVal(), true)) {
                childItem.setInputValue(value);
            }
            return;
        }
        if ("3".equals(childType)) {
            if (isValidNumberInRange(value, childItem.getMinVal(), childItem.getMaxVal(), false)) {
                childItem.setInputValue(value);
            }
        }
    }

    /**
     * 校验 value 为数值（整数用 Long，小数用 Double）且落在 [minVal, maxVal] 内（minVal/maxVal 为空则不校验该端）。
     */
    private boolean isValidNumberInRange(String value, String minVal, String maxVal, boolean isInteger) {
        // value is non-empty here because applyExtraInfoToItems skips empty values. Integers are
        // parsed as Long and widened to double; bounds are inclusive and parsed as doubles, so a
        // non-numeric bound also rejects the value.
        try {
            double num = isInteger ? Long.parseLong(value.trim()) : Double.parseDouble(value.trim());
            if (!AbStrUtil.isEmpty(minVal) && num < Double.parseDouble(minVal.trim())) {
                return false;
            }
            if (!AbStrUtil.isEmpty(maxVal) && num > Double.parseDouble(maxVal.trim())) {
                return false;
            }
            return true;
        } catch (NumberFormatException e) {
            Log.d(TAG, "extraInfo回填：数值/范围解析失败，value=" + value + "，minVal=" + minVal + "，maxVal=" + maxVal);
            return false;
        }
    }

    /**
     * inputType=2 下拉单选：extra 需对应单个选项，且该选项在 ctxInputOptionValue 中，回填该选项值。
     */
    private void matchSelectSingle(CtxSom childItem, CtxSom extra) {
        // Needs exactly one entry after parsing, so A,B or an empty list is ignored; the match is
        // on option text, not on the option key.
        List<String> values = parseMultiSelectValues(extra.getInputValue());
        if (values.size() != 1) {
            return;
        }
        String selected = values.get(0);
        List<CtxSom.Sum> options = childItem.getCtxInputOptionValue();
        if (options == null || options.isEmpty()) {
            return;
        }
        for (CtxSom.Sum opt : options) {
            if (selected.equals(opt.getOptionValue())) {
                childItem.setInputValue(selected);
                return;
            }
        }
    }

    /**
     * inputType=3 下拉多选：extra 可对应多个选项，均可与 ctxInputOptionValue 对应，回填原文（逗号分隔）。
     */
    private void matchSelectMulti(CtxSom childItem, CtxSom extra) {
        List<CtxSom.Sum> options = childItem.getCtxInputOptionValue();
        if (options == null || options.isEmpty()) {
            return;
        }
        List<String> values = parseMultiSelectValues(extra.getInputValue());
        // More values than options are rejected at once; after that, each value must equal some
        // option's text, or nothing is written.
        if (values.isEmpty() || values.size() > options.size()) {
            return;
        }
        for (String val : values) {
            boolean found = false;
            for (CtxSom.Sum opt : options) {
                if (val.equals(opt.getOptionValue())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
        }
        // The value is stored as a plain comma list, so a JSON-array source such as ["A","B"] is
        // written as A,B.
        StringBuilder sb = new StringBuilder();
        for (String val : values) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(val);
        }
        childItem.setInputValue(sb.toString());
    }

    /**
     * 解析多选字符串，兼容 JSON 数组和逗号分隔两种格式。
     *
     * @param raw 原始字符串，如 `["全身皮肤","神志模糊"]` 或 `全身皮肤,神志模糊`
     * @return 解析后的值列表（已去空值）
     */
    private List<String> parseMultiSelectValues(String raw) {
        // Empty input gives an empty list, never null.
        List<String> result = new ArrayList<>();
        if (AbStrUtil.isEmpty(raw)) {
            return result;
        }
        String str = raw.trim();
        // Only a leading [ triggers JSON parsing; a malformed array falls through and is split on
        // commas with its brackets and quotes left in place.
        if (str.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(str);
                for (int i = 0; i < array.length(); i++) {
                    // optString returns the text form of non-string elements, and empty entries
                    // are dropped.
                    String val = array.optString(i, "");
                    if (!AbStrUtil.isEmpty(val)) {
                        result.add(val);
                    }
                }
                return result;
            } catch (JSONException ignored) {
                // 解析失败则回退逗号分隔
            }
        }
        String[] parts = raw.split(",");
        for (String part : parts) {
            String val = part.trim();
            if (!AbStrUtil.isEmpty(val)) {
                result.add(val);
            }
        }
        return result;
    }

    /**
     * inputType=4 时间（点击选择）：校验 childType 一致，一致则写入。
     */
    private void matchTime(CtxSom childItem, CtxSom extra) {
        // Both childTypes are normalised, so empty and "0" count as equal; the time text itself is
        // copied without being parsed or checked.
        String childType = normalizeTimeChildType(childItem.getChildType());
        String extraChildType = normalizeTimeChildType(extra.getChildType());
        if (childType.equals(extraChildType)) {
            childItem.setInputValue(extra.getInputValue());
        }
    }

    /** 时间 childType 归一化：空视为 0。 */
    private String normalizeTimeChildType(String childType) {
        return AbStrUtil.isEmpty(childType) ? "0" : childType;
    }

    /**
     * Each getter returns an empty string when its field isn't bound.
     */
    public String getPatientId() {
        return idCtx != null ? AbStrUtil.getNotNullStr(idCtx.getInputValue()) : "";
    }

    public String getPatientName() {
        return nameCtx != null ? AbStrUtil.getNotNullStr(nameCtx.getInputValue()) : "";
    }

    public String getPatientBed() {
        return bedCtx != null ? AbStrUtil.getNotNullStr(bedCtx.getInputValue()) : "";
    }

    public void setPatientSelectListener(View.OnClickListener listener) {
        if (btnPatientSelect != null) {
            btnPatientSelect.setOnClickListener(listener);
        }
    }

    /**
     * Replaces the expand toggle that init set on the title, so after this call a title tap no
     * longer expands the content unless the new listener does it.
     */
    public void setTitleClickListener(View.OnClickListener listener) {
        if (llPatientTitle != null) {
            llPatientTitle.setOnClickListener(listener);
        }
    }

    /**
     * Goes through the checkbox, so its listener updates the content's visibility.
     */
    public void setExpanded(boolean expanded) {
        if (itvPatientOpen != null) {
            itvPatientOpen.setChecked(expanded);
        }
    }

    public boolean isExpanded() {
        return itvPatientOpen != null && itvPatientOpen.isChecked();
    }

    // 空实现，保留以兼容调用方
    public void syncToCtxOptions() {
    }
}
