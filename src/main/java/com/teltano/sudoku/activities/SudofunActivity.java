/*
 * Shape variant of the sudoku screen, where each value appears as an image instead of a typed
 * digit. On creation it maps each value from 1 to squareSize to a bitmap from the sudofun_shapes
 * array, and it picks a four- or nine-symbol keyboard by size. The cell callbacks clear the text
 * field and show the value's image, with different animations for correct and wrong entries. blink
 * pulses the selected cell's opacity and shows the custom keyboard.
 */
package com.teltano.sudoku.activities;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.teltano.sudoku.R;
import com.brimevel.tools.CustomKeyboard;

public class SudofunActivity extends SudokuActivity {

    private static final String TAG = "SudofunActivity";

    @Override
    public void onCreate (Bundle savedInstanceState) {
        Log.d(TAG, "Sudofun launched");
        // loadImages reads sudoku.squareSize and imageLoader, so it is placed after
        // super.onCreate.
        super.onCreate(savedInstanceState);

        // Load imageLoader
        loadImages();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public CustomKeyboard setRightKeyboard(int size) {
        KeyboardView kv = findViewById(R.id.custom_sudofun_keyboard_no_shadow);

        // A size of 2 selects the four-symbol keyboard; any other size gets the nine-symbol one.
        if (size == 2) {
            return new CustomKeyboard(this, kv, R.xml.sudofun_four_symbols);
        } else {
            return new CustomKeyboard(this, kv, R.xml.sudofun_nine_symbols);
        }
    }

    public void loadImages() {
        TypedArray sudofun_images = this.getResources().obtainTypedArray(R.array.sudofun_shapes);
        int[] imagesPicked;
        // In a 4-sized grid, shape indexes 5, 3, 2 and 0 serve values 1 to 4. Otherwise, indexes 0
        // to 8 serve values 1 to 9. Value i uses imagesPicked[i-1], so value 2 in a 4-sized grid
        // gets shape 3. A squareSize above 9 would overrun the nine-entry array.
        if (sudoku.squareSize == 4) {
             imagesPicked = new int[] {5, 3, 2, 0};
        } else imagesPicked = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8};
                // Load small images
        for (int i = 1; i <= sudoku.squareSize; i++) {
            // The second argument of getResourceId, 1, is the fallback returned when the array
            // entry is not a resource reference.
            imageLoader.addBitmap(i, BitmapFactory.decodeResource(this.getResources(), sudofun_images.getResourceId(imagesPicked[i-1], 1)));
        }

        // The TypedArray must be recycled once all ids are read, and not used again after this
        // call.
        sudofun_images.recycle();
    }

    @Override
    public void onDigitEnteredOnEmptyCell(int position, EditText editText) {
        // The digit table entry at this position is removed only when the modified value matches
        // the empty edit-text marker.
        if (modifiedValue == editTextEmpty) {
            sudoku.removeDigitTable(position);
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        // Runs after the parent's initialization, so this score value is set last.
        gameScore.setScore4(1);
    }

    @Override
    public void correctOrWrongDigitEntered(int position,
                                           int value,
                                           ImageView image,
                                           EditText editText,
                                           boolean result) {
        // The text is cleared so that only the image shows the value. A correct entry plays
        // from_left_bottom_corner_to_center and a wrong one plays
        // from_center_to_left_bottom_corner.
        emptyEditText(editText);
        image.setImageBitmap(imageLoader.getBitmap(value));

        // Image animation change if the answer is correct or not
        Animation animation;
        if(result) {
            animation = AnimationUtils.loadAnimation(this, R.anim.from_left_bottom_corner_to_center);
        } else {
            animation = AnimationUtils.loadAnimation(this, R.anim.from_center_to_left_bottom_corner);
        }
        image.startAnimation(animation);
    }

    @Override
    public void digitDeleted(int positionTable, ImageView image, EditText editText) {
        emptyEditText(editText);
        image.setImageResource(android.R.color.transparent);
        // The image is cleared to transparent, then the adapter is notified so the grid redraws.
        sudokuAdapter.notifyDataSetChanged();
    }

    public void emptyEditText(EditText editText) {
        editText.setText("");
    }

    @Override
    public void blink(EditText editText, boolean show) {
        // The cursor is hidden in both cases because the value is entered through the custom
        // keyboard.
        editText.setCursorVisible(false);

        if(show) {
            // Show customKeyboard
            customKeyboard.showCustomKeyboard(findViewById(android.R.id.content));

            // Alpha runs from 0.8 to 1.0 over 300 ms, reverses and repeats without end, which
            // gives a 600 ms pulse after a 20 ms start offset. The pulse lasts until blink is
            // called with show false.
            Animation animation = new AlphaAnimation(0.8f, 1.0f);
            animation.setDuration(300);
            animation.setStartOffset(20);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);

            editText.startAnimation(animation);
        } else {
            editText.clearAnimation();
        }
    }

    @Override
    public void printCell(ImageView image, EditText editText, int position, int digit) {

        // We know that the cases already printed will have a digit in the base table

        if (sudoku.baseTable.charAt(position) != '0') {
            // A base-table character other than '0' marks a starting value. Those cells are tinted
            // with beginDigitColor using MULTIPLY and made non-focusable, so they cannot be
            // edited.
            editText.getBackground().setColorFilter(beginDigitColor, PorterDuff.Mode.MULTIPLY);
            editText.setFocusable(false);
        }

        image.setImageBitmap(imageLoader.getBitmap(digit));
    }


}
