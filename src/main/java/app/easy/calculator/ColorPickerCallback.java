/*
 * Takes a color from the picker, saves it on the ColorPickerPreference, and closes the preference
 * dialog.
 */
package app.easy.calculator;

class ColorPickerCallback implements ColorPickerPreference.OnColorPickedListener {
    final ColorPickerPreference preference;
    
    ColorPickerCallback(ColorPickerPreference preference) {
        this.preference = preference;
    }
    
    @Override
    public void onColorPicked(int color) {
        // The color is stored before onDialogClosed(true) runs, so the positive-close handling
        // sees the new value.
        preference.pickedColor = color;
        preference.onDialogClosed(true);
        preference.getDialog().dismiss();
    }
}
