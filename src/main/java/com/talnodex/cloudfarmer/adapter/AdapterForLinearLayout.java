/*
 * Shows a list of Add entries as editable rows. Each row has a numbered batch label, two text
 * fields and a delete icon. The two TextWatchers write every edit straight back into that row's
 * Add. The delete icon removes the entry from the list the activity passed in, then calls the
 * activity's setAdapter so the list is drawn again. The adapter and PigFarmModifyActivity share
 * that list, so the activity sees each edit and removal in its own data.
 */
package com.talnodex.cloudfarmer.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.PigFarmModifyActivity;
import com.talnodex.cloudfarmer.bean.Add;

import java.util.List;

public class AdapterForLinearLayout extends BaseAdapter {
  /**
   * Typed as the concrete activity rather than a Context, because the delete handler must call its
   * setAdapter after removing a row.
   */
  private PigFarmModifyActivity context ;
    private List<Add> data; 
    private LayoutInflater mInflater;
    /**
     * Layout resource inflated for each new row; it must contain Batch_tv, delete_tv,
     * pig_child1_et and pig_child2_et, or the casts and lookups in getView fail.
     */
    private int resource;
    
    public AdapterForLinearLayout(PigFarmModifyActivity context,List<Add> data,int resouce){
        this.context=context;
        this.data=data;
        this.resource=resouce;
        this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are never asked for a position.
        return data!=null?data.size():0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=View.inflate(context, resource, null);//通过加载xml得到View，将UI初始化  
            viewHolder.Batch_tv=(TextView)convertView.findViewById(R.id.Batch_tv);
            viewHolder.delete_tv=(ImageView) convertView.findViewById(R.id.delete_tv);
            viewHolder.pig_child1_et=(EditText)convertView.findViewById(R.id.pig_child1_et);
            viewHolder.pig_child2_et=(EditText)convertView.findViewById(R.id.pig_child2_et);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the two watchers and the click handler created below capture this row's Add and
        // position.
        final Add add = data.get(position);
        // The row is rebuilt after every add or delete, so what was typed is kept in its Add.
        viewHolder.pig_child1_et.setText(add.child1);
        viewHolder.pig_child2_et.setText(add.child2);
        viewHolder.pig_child1_et.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) { add.child1 = s.toString(); }
        });
        viewHolder.pig_child2_et.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) { add.child2 = s.toString(); }
        });
        String di = context.getResources().getString(R.string.di);
        String pi = context.getResources().getString(R.string.pi);
            // The label wraps the 1-based position in the two string resources, e.g. position 0
            // gives di + "1" + pi, so rows renumber once the list is rebuilt.
            viewHolder.Batch_tv.setText(di+(position+1)+pi);
        viewHolder.delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when the row was bound; the setAdapter call
                // that follows makes the remaining rows bind again with their new positions.
                data.remove(position);
                context.setAdapter();
            }
        });
        
  
     
        return convertView;  
    }
    
    /**
     * Cached in the row's tag so a reused row skips the four findViewById lookups.
     */
    class ViewHolder{
        TextView Batch_tv;
        ImageView  delete_tv;
        EditText pig_child1_et;
        EditText pig_child2_et;
    }

}
