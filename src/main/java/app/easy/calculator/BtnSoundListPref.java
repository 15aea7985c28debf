package app.easy.calculator;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Button-sound choice under custom_btn_sound_key: "0" system click, "1" btn_sound_1, "2"
 * btn_sound_2. Each row of the dialog can be previewed; tapping a row chooses it and closes the
 * dialog, and the choice is saved when the dialog closes.
 */
public class BtnSoundListPref extends ListPreference {
    SoundPool soundPool;
    int sound1Id;
    int sound2Id;
    private SoundListPrefScreen adapter;

    public BtnSoundListPref(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static class Row {
        final CharSequence title;
        final CharSequence value;
        boolean checked;

        Row(CharSequence title, CharSequence value, boolean checked) {
            this.title = title;
            this.value = value;
            this.checked = checked;
        }
    }

    class SoundListPrefScreen extends BaseAdapter {
        final BtnSoundListPref pref = BtnSoundListPref.this;
        final List<Row> entries = new ArrayList<>();

        SoundListPrefScreen() {
            CharSequence[] titles = getEntries();
            CharSequence[] values = getEntryValues();
            for (int i = 0; i < titles.length; i++) {
                entries.add(new Row(titles[i], values[i], values[i].toString().equals(getValue())));
            }
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            if (convertView == null)
                view = LayoutInflater.from(getContext()).inflate(R.layout.extra_btn_sound_row, parent, false);
            else
                view = convertView;

            ((TextView) view.findViewById(R.id.extra_sound_title)).setText(entries.get(position).title);
            RadioButton radio = (RadioButton) view.findViewById(R.id.extra_sound_radio);
            radio.setChecked(entries.get(position).checked);
            view.setOnClickListener(new SoundOptionClickListener(this, position));
            radio.setOnClickListener(new SoundOptionSelectListener(this, position));
            // Index 0 is the system click, which has no sample to preview.
            View play = view.findViewById(R.id.extra_sound_play);
            play.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            play.setOnClickListener(new SoundPlayClickListener(this, position));
            return view;
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The same samples Gen_Calculator loads for sound types 1 and 2.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        sound1Id = soundPool.load(getContext(), R.raw.btn_sound_1, 1);
        sound2Id = soundPool.load(getContext(), R.raw.btn_sound_2, 1);

        adapter = new SoundListPrefScreen();
        builder.setAdapter(adapter, null);
        // A row tap closes the dialog, so there is no OK button.
        builder.setPositiveButton(null, null);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // The row listeners only mark the chosen row and dismiss, so the choice is saved here.
        for (Row row : adapter.entries) {
            if (row.checked && callChangeListener(row.value.toString())) {
                setValue(row.value.toString());
            }
        }
        soundPool.release();
    }
}
