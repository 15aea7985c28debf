/*
 * Theme picker screen that shows twelve theme thumbnails in a two-column staggered grid. Each
 * ThemeItem pairs a drawable with a theme index from MyApp, and the last item is themeRandom.
 * ThemeAdapter binds each tile and marks the current choice from the shared MyApp state: the
 * random tile while random mode is on, otherwise the tile whose index equals the current theme.
 * saveThemeSettings writes that state to the THEME_INDEX preferences file under the keys that
 * MyApp.loadSettings reads.
 */
package app.easy.calculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

public class ThemeSetting extends AppCompatActivity {
    /**
     * Set in onCreate, and both saveThemeSettings and the adapter's binding depend on it.
     */
    MyApp app;

    /**
     * Stores whatever MyApp holds at call time, and apply writes to disk asynchronously.
     */
    final void saveThemeSettings() {
        SharedPreferences pref = getSharedPreferences("THEME_INDEX", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt("THEME_INDEX", app.getThemeIndex());
        editor.putBoolean("THEME_RANDOM_AT", app.getRandomTheme());
        editor.apply();
    }

    class ThemeItem {
        final int drawableRes;
        final int themeIndex;

        ThemeItem(int drawableRes, int themeIndex) {
            this.drawableRes = drawableRes;
            this.themeIndex = themeIndex;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_setting);

        // Application context, which the adapter uses only to load the slide animation.
        Context context = this.getApplicationContext();
        // 액티비티 내가 원하는 클래스 캐스팅하기.
        app = (MyApp) this.getApplication();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        ArrayList<ThemeItem> themeItems = new ArrayList<>();
        // The order of this list is the order in which the tiles appear in the grid.
        themeItems.add(new ThemeItem(R.drawable.theme_orange_1, app.themeOrange));
        themeItems.add(new ThemeItem(R.drawable.theme_blue_1, app.themeBlue1));
        themeItems.add(new ThemeItem(R.drawable.theme_blue_2, app.themeBlue2));
        themeItems.add(new ThemeItem(R.drawable.theme_navy_1, app.themeNavy));
        themeItems.add(new ThemeItem(R.drawable.theme_green_1, app.themeGreen1));
        themeItems.add(new ThemeItem(R.drawable.theme_green_2, app.themeGreen2));
        themeItems.add(new ThemeItem(R.drawable.theme_pink_1, app.themePink));
        themeItems.add(new ThemeItem(R.drawable.theme_red_1, app.themeRed));
        themeItems.add(new ThemeItem(R.drawable.theme_purple_1, app.themePurple));
        themeItems.add(new ThemeItem(R.drawable.theme_black_1, app.themeBlack1));
        themeItems.add(new ThemeItem(R.drawable.theme_black_2, app.themeBlack2));
        themeItems.add(new ThemeItem(R.drawable.theme_random, app.themeRandom));

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        ThemeAdapter themeAdapter = new ThemeAdapter(themeItems, context);
        recyclerView.setAdapter(themeAdapter);
    }

    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

        final ThemeSetting themeSetting = ThemeSetting.this;
        final ArrayList<ThemeItem> items;
        private final Context context;
        /**
         * Highest position animated so far. Starting at -1 lets position 0 animate.
         */
        private int lastAnimatedPosition = -1;

        // 아직 표시되지 않았던 위치에만 슬라이드 애니메이션을 적용한다.
        private void setAnimation(View view, int position) {
            // Only positions past the highest one seen so far are animated. Scrolling back or
            // rebinding a tile plays no animation, while scrolling down to positions 4 and 5
            // animates each of them once.
            if (position > lastAnimatedPosition) {
                view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
                lastAnimatedPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            final ImageView imageView;

            ThemeViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.image);
                // Each holder gets its own click listener, which holds both this holder and the
                // adapter.
                imageView.setOnClickListener(new ThemeItemClickListener(this, ThemeAdapter.this));
            }
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            holder.imageView.setImageResource(items.get(position).drawableRes);
            int itemTheme = items.get(position).themeIndex;

            // With random mode on, only the random tile is highlighted even though themeIndex
            // holds a drawn theme. With it off, the tile matching themeIndex is highlighted.
            if (app.getRandomTheme() && itemTheme == app.themeRandom) {
                holder.imageView.setBackgroundResource(R.drawable.selector_theme_selected);
            } else if (!app.getRandomTheme() && itemTheme == app.getThemeIndex()) {
                holder.imageView.setBackgroundResource(R.drawable.selector_theme_selected);
            } else {
                holder.imageView.setBackgroundResource(R.drawable.selector_theme_default);
            }

            setAnimation(holder.imageView, position);
        }

        ThemeAdapter(ArrayList<ThemeItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false, so adding the view to its parent is left to RecyclerView.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.theme_cardview, viewGroup, false);
            return new ThemeViewHolder(view);
        }
    }
}
