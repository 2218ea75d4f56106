/*
 * Renders an honor board in which each BoardResult becomes a row with the user's first and last
 * name and the points. The row at position 0 is highlighted in the main green and every other row
 * uses dark gray, so the order of the list decides who is highlighted.
 */
package com.quavonia.shamra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonia.shamra.R;
import com.quavonia.shamra.data.BoardResult;

import java.util.List;

public class HonorBoardAdapter extends BaseAdapter
{

    private List<BoardResult> boards;
    private Context context;

    public HonorBoardAdapter(List<BoardResult> boards, Context context)
    {
        this.boards = boards;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return boards == null ? 0 : boards.size();
    }

    @Override
    public Object getItem(int i)
    {
        return boards != null ? boards.get(i) : null;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_honor_board, viewGroup, false);
        final TextView points = (TextView) view.findViewById(R.id.honor_item_points);
        final TextView name = (TextView) view.findViewById(R.id.honor_item_name);
        BoardResult result = boards.get(i);
        // The name is the first name and the last name joined by a single space.
        name.setText(result.getUser().getFirstName() + " " + boards.get(i).getUser().getLastName());
        points.setText(result.getPoints());
        // Colors are set in both branches because a recycled row would otherwise keep the
        // highlight it had at position 0.
        if (i == 0)
        {
            name.setTextColor(context.getResources().getColor(R.color.main_green));
            points.setTextColor(context.getResources().getColor(R.color.main_green));
        } else
        {
            name.setTextColor(context.getResources().getColor(R.color.dark_gray));
            points.setTextColor(context.getResources().getColor(R.color.dark_gray));
        }
        return view;
    }

}
