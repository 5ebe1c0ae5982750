package cc.co.telnera.DaemonController;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

/* This is the adapter for the rows of the voltage table. */
public class vddRowAdapter extends BaseAdapter {
	/* Data variables */
	public String[] data;
	public String[] freq;
	public String[] changes;
	public String[] count;
	public boolean initCreated = true;
	public boolean changesCommited = true;

	/* Layout related */
	private LayoutInflater mInflater;
	private Context context;

	/* Holder for all the row values */
	static class ViewHolder {
		TextView frequency;
		TextView current;
		TextView target;
		TextView pos;
		Button increment;
		Button decrement;
		Button reset;
	}

	/* Constructor that fills data of adapter. */
	public vddRowAdapter(Context ctx, String[] freqData, String[] initData,
			String[] changeData, String[] countData) {
		context = ctx;
		mInflater = LayoutInflater.from(context);
		initCreated = true;
		data = initData;
		changes = changeData;
		freq = freqData;
		count = countData;
	}

	/* Creates a line of the voltage table. */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder rowHolder;
		final int rowPosition = position;

		/* Populate ViewHolder for this row. */
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vddview, null);

			rowHolder = new ViewHolder();

			rowHolder.frequency = (TextView) convertView.findViewById(R.id.vddFreq);
			rowHolder.current = (TextView) convertView.findViewById(R.id.curVal);
			rowHolder.target = (TextView) convertView.findViewById(R.id.tgtVal);
			rowHolder.increment = (Button) convertView.findViewById(R.id.btnInc);
			rowHolder.decrement = (Button) convertView.findViewById(R.id.btnDec);
			rowHolder.reset = (Button) convertView.findViewById(R.id.btnReset);
			rowHolder.pos = (TextView) convertView.findViewById(R.id.countPos);

			convertView.setTag(rowHolder);
		} else {
			rowHolder = (ViewHolder) convertView.getTag();
		} /* End of ViewHolder population. */
		// A final copy is needed so the anonymous listeners can capture the holder.
		final ViewHolder rowHolder1 = rowHolder;

		/*
		 * Set action for the increment button: raises the target value by 25.
		 * Also sets new value in changes[] table.
		 */
		rowHolder.increment.setOnClickListener(new View.OnClickListener() {
			// Listeners are reattached on every bind, so a recycled row's buttons always act on
			// the position it currently shows.
			int pos = rowPosition;

			public void onClick(View v1) {
				String curValue = rowHolder1.target.getText().toString();
				// The target text must be a plain integer, or Integer.valueOf throws
				// NumberFormatException. For example, "1150" becomes 1175.
				int oldTgt = Integer.valueOf(curValue);
				int newTgt = oldTgt + 25;
				String nT = String.valueOf(newTgt);
				rowHolder1.target.setText(nT);

				changes[pos] = nT;
				gotChanges();
			}
		});
		/*
		 * Set action for the decrement button: lowers the target value by 25.
		 * Also sets new value in changes[] table.
		 */
		rowHolder.decrement.setOnClickListener(new View.OnClickListener() {
			int pos = rowPosition;

			public void onClick(View v) {
				String curValue = rowHolder1.target.getText().toString();
				int oldTgt = Integer.valueOf(curValue);
				int newTgt = oldTgt - 25;
				String nT = String.valueOf(newTgt);
				rowHolder1.target.setText(nT);

				changes[pos] = nT;
				gotChanges();
			}
		});

		/* Set action for the reset button: target goes back to the current value. */
		rowHolder.reset.setOnClickListener(new View.OnClickListener() {
			int pos = rowPosition;

			public void onClick(View v) {
				String oldTgt = rowHolder1.current.getText().toString();
				rowHolder1.target.setText(oldTgt);

				changes[pos] = oldTgt;
				gotChanges();
			}
		});

		// getCount() uses data.length, so freq, changes and count must each be at least that long.
		rowHolder.frequency.setText(freq[position]);
		rowHolder.current.setText(data[position]);
		rowHolder.target.setText(changes[position]);
		rowHolder.pos.setText(count[position]);

		// Runs on every row bind, so the listener is notified each time a row is drawn.
		gotChanges();

		return convertView;
	}

	public long getItemId(int position) {
		return 0;
	}

	public int getCount() {
		return data.length;
	}

	public Object getItem(int position) {
		return data[position];
	}

	/* Decreases all the target values by 25. */
	public void decreaseBy25() {
		for (int i = 0; i < changes.length; i++) {
			// Every entry in changes must parse as an integer.
			int old = Integer.valueOf(changes[i]);
			old -= 25;
			String newV = String.valueOf(old);
			newV = newV.trim();
			changes[i] = newV;
		}
		gotChanges();
		notifyDataSetChanged();
	}

	/* Increases all the target values by 25. */
	public void increaseBy25() {
		for (int i = 0; i < changes.length; i++) {
			int old = Integer.valueOf(changes[i]);
			old += 25;
			String newV = String.valueOf(old);
			newV = newV.trim();
			changes[i] = newV;
		}
		gotChanges();
		notifyDataSetChanged();
	}

	/* Resets the changed table to the current values. */
	public void resetAll() {
		for (int i = 0; i < this.changes.length; i++) {
			// After this, each target entry refers to the same string as the current entry, so
			// gotChanges() reports no change.
			changes[i] = data[i];
		}
		gotChanges();
		notifyDataSetChanged();
	}

	/* Returns changed result table. */
	public String[] getChangedTable() {
		return changes;
	}

	/* Makes the changed table the current table. */
	public void changesCommited() {
		String dataString = "";
		for (int i = 0; i < changes.length; i++) {
			dataString = dataString + changes[i] + "\n";
		}
		// Joining with "\n" and splitting again gives data its own array, so later edits to
		// changes no longer show up in data.
		this.data = dataString.split("\n");

		// Stays false after a commit until doneWritingInit() sets it back to true.
		initCreated = false;

		gotChanges();
		notifyDataSetChanged();
	}

	public void doneWritingInit() {
		initCreated = true;
		gotChanges();
	}

	/* Compares changed table to original table. */
	public Boolean gotChanges() {
		boolean clicked = false;
		// Stops at the first entry that differs. data must be at least as long as changes.
		// Trimming keeps whitespace-only differences from counting as changes.
		for (int i = 0; i < changes.length; i++) {
			String check = changes[i].trim();
			String to = data[i].trim();
			if (!check.equals(to)) {
				clicked = true;
			}
			if (clicked) {
				break;
			}
		}
		if (clicked && !initCreated) {
			initCreated = false;
		}
		if (null != ovgcl) {
			// The listener gets whether any target differs from data, plus the current initCreated
			// flag.
			ovgcl.onVddTableChanged(clicked, initCreated);
		}
		return clicked;
	}

	/* Listener told whether any changes were made. */
	public OnVddGotChangedListener ovgcl;

	public interface OnVddGotChangedListener {
		public void onVddTableChanged(boolean t, boolean i);
	}

	public void setOnVddGotChangedListener(OnVddGotChangedListener ovgcl) {
		this.ovgcl = ovgcl;
	}
}
