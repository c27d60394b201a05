/*
 * Shows the stored dice-throw history as a list. onCreate fetches every record from HistoryDao
 * once, logs each at debug level, and binds them to a ListView through HistoryAdapter. Each row
 * shows the throw time, with the year only when it differs from the current year, and one 2D die
 * per recorded face value, stopping at the first non-positive value. The list is built only when
 * the activity is created, so throws saved later appear only after the screen is opened again.
 */
package com.quavilin.zhitouzi;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavilin.util.AppUtils;
import com.quavilin.util.Utils;
import com.quavilin.zhitouzi.dao.HistoryDao;
import com.quavilin.zhitouzi.dice.Dice;
import com.quavilin.zhitouzi.dice.Dice2D;

import java.util.Calendar;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setActionBar(this);
        setTitle("投掷历史");

        setContentView(R.layout.activity_history);

        listView = findViewById(R.id.listView);
        List<History> list=HistoryDao.getHistorys();
        for(History h:list){
            Log.d(this.getClass().getName(),h.toString());
        }

        listView.setAdapter(new HistoryAdapter(this,list));

        listView.setBackgroundColor(0xFFAAAAAA);

    }

    private  static class HistoryAdapter extends BaseAdapter{


        List<History> list;
        Context context;
        public HistoryAdapter(Context context,List<History> list){
            this.list=list;
            this.context=context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they do not stay tied to a record if the list
            // contents change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            View v=convertView;
            // Rows are recycled, so a new row is inflated only when ListView has no old view to
            // reuse.
            if(convertView==null){
                v= LayoutInflater.from(context).inflate(R.layout.list_history_item,null);
            }

            History history=list.get(position);

            TextView timeTextView= v.findViewById(R.id.timeTextview);
            timeTextView.setText(timeToString(history.getCreatedAt()));

            ViewGroup dicesLayout= v.findViewById(R.id.dicesLayout);
            // A reused row still holds the previous record's dice, so they are cleared before this
            // record's dice are added.
            dicesLayout.removeAllViews();
            // Each die is a 40dp square with 5dp padding on every side, converted to pixels for
            // the current screen density.
            int width= Utils.dp2px(context,40f);
            int padding= Utils.dp2px(context,5f);
            Dice dice;
            int value=0;
            // 点数为0表示后面没有骰子
            for(int i=0;i<history.getValues().length;i++){
                value=history.getValues()[i];
                // Negative values also end the row; for example, values {3, 5, 0, 2} draw only two
                // dice.
                if(value>0)
                {
                    dice=new Dice2D(context,width,width);
                    dice.setValue(value);
                    dice.setPadding(padding,padding,padding,padding);
                    dicesLayout.addView(dice);
                }else{
                    break;
                }
            }



            return v;
        }

        @Override
        @Nullable
        public CharSequence[] getAutofillOptions() {
            // Reports no autofill options for this list.
            return new CharSequence[0];
        }

        private String timeToString(long time){

            StringBuilder sb=new StringBuilder();

            Calendar calendar= Calendar.getInstance();
            // The current year is read before setTimeInMillis overwrites the same Calendar with
            // the record time.
            int nowyear=calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(time);
            int year=calendar.get(Calendar.YEAR);
            // Calendar months start at zero, so one is added to get the usual month number.
            int month=calendar.get(Calendar.MONTH)+1;
            int day=calendar.get(Calendar.DAY_OF_MONTH);
            int hour=calendar.get(Calendar.HOUR_OF_DAY);
            int min=calendar.get(Calendar.MINUTE);
            int sec=calendar.get(Calendar.SECOND);

            // Records from the current year print as MM-dd HH:mm:ss, and records from any other
            // year put the full year and a dash in front.
            if(year==nowyear)
                sb.append(intToString(month,2)).append("-").append(intToString(day,2))
                        .append(" ").append(intToString(hour,2)).append(":").append(intToString(min,2)).append(":").append(intToString(sec,2));
            else
                sb.append(year).append("-").append(intToString(month,2)).append("-").append(intToString(day,2))
                        .append(" ").append(intToString(hour,2)).append(":").append(intToString(min,2)).append(":").append(intToString(sec,2));

            return sb.toString();
        }


        // 左侧补0至指定长度
        private String intToString(int num,int n){
            String str=num+"";
            // Prepends zeros until the length reaches n, so 7 with n=2 gives "07", while a longer
            // value such as 123 is left unchanged.
            while(str.length()<n)
                str='0'+str;
            return str;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret=true;
        int id=item.getItemId();
        // The action bar's home button closes this screen, and any other item goes to the default
        // handling.
        if(id==android.R.id.home){
            finish();
        }else{
            ret=super.onOptionsItemSelected(item);
        }

        return  ret;
    }

}
