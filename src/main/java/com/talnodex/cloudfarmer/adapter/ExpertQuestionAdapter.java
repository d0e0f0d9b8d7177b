/*
 * Shows expert questions, one row each, with the title, the last reply's author, date and text,
 * and a reply count. The data can be replaced with setData or extended with addData, and both
 * refresh the list. getView inflates a new row on every call rather than reusing convertView.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.custom.model.ExpertQuestion;
import com.talnodex.cloudfarmer.utils.DateUtils;

import java.util.List;

public class ExpertQuestionAdapter extends BaseAdapter {
    /**
     * May be null, which getCount treats as empty, but addData needs a non-null list to append to.
     */
    private List<ExpertQuestion> data;

    public ExpertQuestionAdapter(List<ExpertQuestion> data) {
        this.data = data;
    }

    public void setData(List<ExpertQuestion> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list the adapter already holds, which is the caller's list from the
     * constructor or setData.
     */
    public void addData(List<ExpertQuestion> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public ExpertQuestion getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        convertView = LayoutInflater.from(context).inflate(
                R.layout.item_expert_question, null);
        TextView title = (TextView) convertView
                .findViewById(R.id.tv_question_title);
        TextView name = (TextView) convertView
                .findViewById(R.id.tv_question_name);
        View anwser = convertView.findViewById(R.id.fl_anwser);
        TextView date = (TextView) convertView
                .findViewById(R.id.tv_question_date);
        TextView content = (TextView) convertView
                .findViewById(R.id.tv_question_content);
        TextView num = (TextView) convertView
                .findViewById(R.id.tv_question_answer_num);
        ExpertQuestion expertQuestion = data.get(position);
        title.setText(expertQuestion.getQuestionTitle());
        // A question with no last reply content hides both the answer frame and the content view.
        if(expertQuestion.getLastCommentContent() == null) {
            anwser.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
        } else {
            anwser.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
        }
        name.setText(expertQuestion.getLastCommentName());
        long lastCommentTime = expertQuestion.getLastCommentTime();
        // Dates in the current year show as "MM-dd", older ones as "yyyy-MM-dd".
        date.setText(DateUtils.format(lastCommentTime,
                DateUtils.isThisYear(lastCommentTime) ? "MM-dd"
                        : "yyyy-MM-dd"));
        content.setText(expertQuestion.getLastCommentContent());
        // The count is followed by "条回复", e.g. 3 shows as "3条回复".
        num.setText(expertQuestion.getCommentNum() + "条回复");
        title.setText(expertQuestion.getQuestionTitle());
        return convertView;
    }
}
