/*
 * Binds supervision records to swipeable list rows and passes each button tap to a listener set by
 * the host. Each row shows the record's fields, and which action buttons appear depends on the
 * task state. It also shows a wrapped list of name:value entries that is cut to a short preview
 * unless its checkbox is checked. The adapter keeps two pieces of state across recycled rows: the
 * one row whose delete area is open, and the set of beans whose entry list is expanded.
 */
package com.zenbevia.work.handwash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.view.SwipeLayout;
import com.zenbevia.work.checklist.model.CtxSom;
import com.zenbevia.work.checklist.search.view.WarpLinearLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 督查记录列表适配器（含侧滑删除）。
 */
public class SupervisionRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<SupervisionRecordBean> list;
	/**
	 * The one row whose delete area is open; opening another row closes this one first.
	 */
	private SwipeLayout currentOpenSwipeLayout;
	private OnDeleteClickListener deleteClickListener;
	private OnRecheckClickListener recheckClickListener;
	private OnViewReportClickListener viewReportClickListener;
	private OnItemClickListener itemClickListener;
	private OnContinueClickListener continueClickListener;
	/**
	 * Beans whose entry list is expanded. This is kept here rather than in the row views, because
	 * rows are reused and each rebind must restore its own bean's state.
	 */
	private final Set<SupervisionRecordBean> expandedBeans = new HashSet<>();

	public interface OnDeleteClickListener {
		void onDeleteClick(int position, SupervisionRecordBean bean);
	}

	public interface OnRecheckClickListener {
		void onRecheckClick(SupervisionRecordBean bean);
	}

	public interface OnViewReportClickListener {
		void onViewReportClick(SupervisionRecordBean bean);
	}

	public interface OnItemClickListener {
		void onItemClick(SupervisionRecordBean bean);
	}

	public interface OnContinueClickListener {
		void onContinueClick(SupervisionRecordBean bean);
	}

	public SupervisionRecordAdapter(Context context, List<SupervisionRecordBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setOnDeleteClickListener(OnDeleteClickListener listener) {
		this.deleteClickListener = listener;
	}

	public void setOnRecheckClickListener(OnRecheckClickListener listener) {
		this.recheckClickListener = listener;
	}

	public void setOnViewReportClickListener(OnViewReportClickListener listener) {
		this.viewReportClickListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnContinueClickListener(OnContinueClickListener listener) {
		this.continueClickListener = listener;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SupervisionRecordBean getItem(int i) {
		return list == null ? null : list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The swipe listener is attached once per inflated row because it uses only the
		// SwipeLayout it is given, not the bound bean.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_supervision_record, parent, false);
			holder = new ViewHolder();
			holder.swipeLayout = convertView.findViewById(R.id.sideslipview);
			holder.llMain = convertView.findViewById(R.id.ll_main);
			holder.tvDelete = convertView.findViewById(R.id.delete);
			holder.swipeLayout.setOnSwipeStateChangedListener(new SwipeLayout.OnSwipeStateChangedListener() {
				@Override
				public void onOpen(SwipeLayout swipeLayout) {
					if (currentOpenSwipeLayout != null && currentOpenSwipeLayout != swipeLayout) {
						currentOpenSwipeLayout.close(true);
					}
					currentOpenSwipeLayout = swipeLayout;
				}

				@Override
				public void onClose(SwipeLayout swipeLayout) {
					if (currentOpenSwipeLayout == swipeLayout) {
						currentOpenSwipeLayout = null;
					}
				}
			});
			holder.tvTitle = convertView.findViewById(R.id.tv_title);
			holder.tvName = convertView.findViewById(R.id.tv_name);
			holder.tvTypes = convertView.findViewById(R.id.tv_types);
			holder.tvScore = convertView.findViewById(R.id.tv_score);
			holder.tvDept = convertView.findViewById(R.id.tv_dept);
			holder.tvWard = convertView.findViewById(R.id.tv_ward);
			holder.tvTime = convertView.findViewById(R.id.tv_time);
			holder.llList = convertView.findViewById(R.id.ll_list);
			holder.cbOpen = convertView.findViewById(R.id.cb_open);
			holder.tvRecheck = convertView.findViewById(R.id.tv_ed);
			holder.tvViewReport = convertView.findViewById(R.id.tv_look);
			holder.tvContinue = convertView.findViewById(R.id.tv_ing);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A reused row may still be swiped open from its previous item, so every bind starts with
		// the row closed.
		holder.swipeLayout.close(true);
		final SupervisionRecordBean bean = list.get(i);
		final ViewHolder finalHolder = holder;
		if (bean != null) {
			holder.tvTitle.setText(bean.getTitle());
			holder.tvName.setText(bean.getInspector());
			holder.tvTypes.setText(bean.getTypes());
			holder.tvScore.setText(bean.getScore());

			holder.tvDept.setText(bean.getDepartment());
			holder.tvDept.setVisibility(AbStrUtil.isEmpty(bean.getDepartment()) ? View.GONE : View.VISIBLE);
			holder.tvWard.setText(bean.getWard());
			holder.tvWard.setVisibility(AbStrUtil.isEmpty(bean.getWard()) ? View.GONE : View.VISIBLE);
			holder.tvTime.setText(AbStrUtil.getNotNullStr(bean.getTime()));

			// 未提交只显示"去进行" taskState=1表示未提交
			if (bean.getTaskState() == 1) {
				holder.tvContinue.setVisibility(View.VISIBLE);
				holder.tvRecheck.setVisibility(View.GONE);
				holder.tvViewReport.setVisibility(View.GONE);
			} else {
				holder.tvContinue.setVisibility(View.GONE);
				holder.tvRecheck.setVisibility(View.VISIBLE);
				holder.tvViewReport.setVisibility(View.VISIBLE);
			}

			// The listener is removed before setChecked, so restoring the stored state does not
			// fire the previous bean's listener and change expandedBeans.
			holder.cbOpen.setOnCheckedChangeListener(null);
			holder.cbOpen.setChecked(expandedBeans.contains(bean));
			if (!ListUtils.isEmpty(bean.getCtxResultList())) {
				holder.llList.setVisibility(View.VISIBLE);
				showInViewGroup(holder.cbOpen, holder.llList, bean.getCtxResultList(), holder.cbOpen.isChecked());
			} else {
				// With no entries, both the list and the expand checkbox are hidden.
				holder.llList.setVisibility(View.GONE);
				holder.cbOpen.setVisibility(View.GONE);
			}
			holder.cbOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						expandedBeans.add(bean);
					} else {
						expandedBeans.remove(bean);
					}
					showInViewGroup(finalHolder.cbOpen, finalHolder.llList, bean.getCtxResultList(), isChecked);
				}
			});

			// The position is captured at bind time. The swipe closes before the callback so the
			// row is not left open behind the dialog.
			holder.tvDelete.setOnClickListener(clickedView -> {
				finalHolder.swipeLayout.close(true);
				if (deleteClickListener != null) {
					deleteClickListener.onDeleteClick(i, bean);
				}
			});
			holder.tvRecheck.setOnClickListener(clickedView -> {
				if (recheckClickListener != null) {
					recheckClickListener.onRecheckClick(bean);
				}
			});
			holder.tvViewReport.setOnClickListener(clickedView -> {
				if (viewReportClickListener != null) {
					viewReportClickListener.onViewReportClick(bean);
				}
			});
			holder.tvContinue.setOnClickListener(clickedView -> {
				if (continueClickListener != null) {
					continueClickListener.onContinueClick(bean);
				}
			});
			holder.llMain.setOnClickListener(clickedView -> {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(bean);
				}
			});
		}
		return convertView;
	}

	/**
	 * Rebuilds the entry list from scratch and keeps a running total of each entry's trimmed text
	 * length, counting the colon.
	 */
	private void showInViewGroup(CheckBox cb_open, WarpLinearLayout llList, List<CtxSom> ctxResultList, boolean isopen) {
		if (llList == null || ctxResultList == null) {
			return;
		}
		llList.removeAllViews();
		int linetextlen = 0;
		LayoutInflater inflate = LayoutInflater.from(context);
		int size = ctxResultList.size();
		for (int i = 0; i < size; i++) {
			View view = inflate.inflate(R.layout.item_task_list_layout, llList, false);
			TextView tv = view.findViewById(R.id.tv_content);
			tv.setText(ctxResultList.get(i).getCtxName() + ":" + ctxResultList.get(i).getInputValue());
			linetextlen += tv.getText().toString().trim().length();
			// When collapsed with 4 or more entries, entries are added until the total passes 46,
			// and the entry that passes it is left out. For example, five entries of 12 characters
			// give 12, 24, 36, 48, so 3 are shown.
			if (!isopen && size >= 4) {
				if (linetextlen > 46) {
					break;
				}
				llList.addView(view);
			} else {
				llList.addView(view);
			}
		}
		// The checkbox is shown only when there are 4 or more entries and the counted length
		// passes 46. When collapsed, that is exactly the case where some entries were cut.
		cb_open.setVisibility(linetextlen <= 46 || size < 4 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Holds the row's view lookups so a reused row does not search its views again.
	 */
	static class ViewHolder {
		SwipeLayout swipeLayout;
		LinearLayout llMain;
		TextView tvDelete;
		TextView tvTitle;
		TextView tvName;
		TextView tvTypes;
		TextView tvScore;
		TextView tvDept;
		TextView tvWard;
		TextView tvTime;
		WarpLinearLayout llList;
		CheckBox cbOpen;
		TextView tvRecheck;
		TextView tvViewReport;
		TextView tvContinue;
	}
}
