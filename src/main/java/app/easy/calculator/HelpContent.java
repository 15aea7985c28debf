/*
 * Builds a fixed, ordered set of three help sections the first time the class is loaded. It reads
 * each title from string resources through MyApp.getAppContext(), so that context must exist
 * before any code touches HelpContent. Each section goes into both the ordered list and the id
 * map, so the two always hold the same items.
 */
package app.easy.calculator;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HelpContent {

    /**
     * A help section item with id, title, and body.
     */
    public static class HelpItem {
        public final String id;
        public final String title;
        public final String body;

        private HelpItem(String id, String title, String body) {
            this.id = id;
            this.title = title;
            this.body = body;
        }

        @Override
        public String toString() {
            // Returning the title lets an ArrayAdapter show the section name in a list.
            return title;
        }
    }

    /**
     * Help sections, in order and by ID.
     */
    public static final List<HelpItem> sections = new ArrayList<>();
    public static final Map<String, HelpItem> sectionsById = new HashMap<>();




    static {

        // Static init runs once per process, so the titles stay in the language that was active at
        // first load.
        Context context=MyApp.getAppContext();
        // Help sections
        addItem(createSection(1, context.getResources().getString(R.string.help_sub_title1)));
        addItem(createSection(2, context.getResources().getString(R.string.help_sub_title2)));
        addItem(createSection(3, context.getResources().getString(R.string.help_sub_title3)));

    }

    private static HelpItem createSection(int position, String title) {
        // Both id and body get the position string, so section 2 is HelpItem("2", title, "2").
        return new HelpItem(String.valueOf(position), title, sectionId(position));
    }

    private static String sectionId(int position) {
        return String.valueOf(position);
    }

    private static void addItem(HelpItem item) {
        sections.add(item);
        // Ids are unique here, so put never overwrites; a repeated id would replace the map entry
        // but leave both in the list.
        sectionsById.put(item.id, item);
    }
}
