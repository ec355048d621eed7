package com.teltano.sudoku.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.teltano.sudoku.R;
import com.teltano.sudoku.activities.SudokuActivity;
import com.teltano.sudoku.models.Sudoku;

/**
 * Class adapter to display the Sudoku grid.
 */
public class SudokuAdapter extends BaseAdapter{
    /**
     * Static, so it is shared by all instances; each new adapter overwrites it with its activity's
     * inflater.
     */
    private static LayoutInflater inflater;
    private Sudoku sudoku;
    private int[] tableToPrint;
    private SudokuActivity sudokuActivity;


    public SudokuAdapter(SudokuActivity pSudokuActivity, Sudoku pSudoku){
        this.sudokuActivity = pSudokuActivity;
        this.sudoku = pSudoku;
        // Read once here. A value of 0 marks a cell that started empty, and every branch of
        // getView tests that value rather than the live grid.
        this.tableToPrint = sudoku.lineariseTable();
        SudokuAdapter.inflater = (LayoutInflater) sudokuActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        // One grid item per cell: a squareSize of 9 gives 81 positions. The double from Math.pow
        // is exact for such sizes, so the cast loses nothing.
        return (int) Math.pow(sudoku.squareSize, 2);
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Display of the Sudoku pSudoku
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // If the view is not already modified, modify it
        if (convertView == null) {
            // The setup below runs only when a view is first inflated. The listeners keep the
            // position captured at that moment.
            convertView = inflater.inflate(R.layout.game_sudoku_digit_display, null);

            // GET THE DIGIT
            final EditText digitView = convertView.findViewById(R.id.digit);
            final ImageView digitImage = convertView.findViewById(R.id.digitImage);

            // Stops a long press from opening the text selection menu, so digits can only come
            // from the associated keyboard.
            digitView.setLongClickable(false);

            // Set stroke and background of the cells.
            sudokuActivity.setCustomGriditemParams(convertView, position);

            // Initial print of the Sudoku
            sudokuActivity.printCell(digitImage, digitView, position, tableToPrint[position]);

            // If the cell is empty, associate it with the numeric keyboard compatible
            // with the pSudoku
            if (sudoku.isCellEmpty(position)) {
                // Only cells empty in the initial grid get the keyboard; given digits stay without
                // one.
                sudokuActivity.associateKeyboard(digitView);
            }

            // While a modification is actually made in digitView
            digitView.addTextChangedListener(new TextWatcher() {

                // Before a modification
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Empty text maps to SudokuActivity.editTextEmpty, because parseInt("") throws
                    // NumberFormatException.
                    int digit = (digitView.getText().toString().equals(""))?
                            SudokuActivity.editTextEmpty :
                            Integer.parseInt(digitView.getText().toString());
                    // Reports the value held before the edit, so the activity sees the old digit
                    // before onDigitEntered sees the new one.
                    sudokuActivity.beforeDigitModified(digit);
                }

                // After a modification
                public void afterTextChanged(Editable s) {
                    // if the previous value for the digit at position was empty
                    if (tableToPrint[position] == 0) {
                        // Check the entered digit
                        sudokuActivity.onDigitEntered(s, position, digitView);
                    }
                }

                // while a modification is actually made
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            // if the focus is changed with the cell, for the blinking cell
            digitView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // Called on both gaining and losing focus; hasFocus tells blink which case it is.
                public void onFocusChange(View v, boolean hasFocus) {
                    // Set the blinking for a GridCell if it has focused.
                    sudokuActivity.blink(digitView, hasFocus);
                }
            });

        }
        // Already modified
        else {
            // GET THE EDITTEXT ELEMENT
            final EditText digitView = convertView.findViewById(R.id.digit);
            // A recycled view is refreshed only for cells that started empty; given cells keep
            // what was first printed.
            final ImageView digitImage = convertView.findViewById(R.id.digitImage);
            // If the position is empty
            if (tableToPrint[position] == 0) {
                // Write the user's entry in the digit pSudoku
                sudokuActivity.updateCells(digitView, position, digitImage);
            }
        }
        return convertView;
    }
}
