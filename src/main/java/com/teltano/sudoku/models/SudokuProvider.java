/*
 * Builds a new grid from a fixed solved pattern, then disguises it by shuffling rows and columns
 * within their bands, shuffling the bands themselves, and relabelling the digits, none of which
 * breaks the sudoku rules. It then blanks the same number of random cells in every sub-square and
 * wraps the result as a Sudoku whose current and base tables are identical.
 */
package com.teltano.sudoku.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Makes new sudoku grids: a solved grid shuffled at random, then emptied of
 * nbEmptyBoxes cells in each sub-square.
 */
public class SudokuProvider {
    private final Random random = new Random();

    /**
     * Returns a fresh puzzle; subSquareSize 3 gives a 9 x 9 grid of 81 cells, and each cell
     * becomes one character, '0' plus its digit.
     */
    public Sudoku generate(int subSquareSize, int nbEmptyBoxes) {
        int size = subSquareSize * subSquareSize;
        List<Integer> rows = shuffledLines(subSquareSize);
        List<Integer> cols = shuffledLines(subSquareSize);
        List<Integer> digits = new ArrayList<>();
        for (int d = 1; d <= size; d++) digits.add(d);
        // A random relabelling: pattern value p is shown as digits.get(p), so each value still
        // appears once per row, column and sub-square.
        Collections.shuffle(digits, random);

        int[] solution = new int[size * size];
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                // Reading the pattern through the shuffled line orders moves whole rows and
                // columns only inside their band, which keeps the solution valid.
                int r = rows.get(row);
                int c = cols.get(col);
                // The pattern of a solved grid: each row shifted by one sub-square, each band by one
                int pattern = (subSquareSize * (r % subSquareSize) + r / subSquareSize + c) % size;
                solution[row * size + col] = digits.get(pattern);
            }
        }

        char[] base = new char[size * size];
        for (int i = 0; i < base.length; i++) base[i] = (char) ('0' + solution[i]);
        // At most every cell of a sub-square is blanked; nbEmptyBoxes 4 on a 9 x 9 grid blanks 4
        // cells per sub-square, 36 in all, and a value of 0 or less blanks none.
        int emptyPerBox = Math.min(nbEmptyBoxes, size);
        for (int box = 0; box < size; box++) {
            List<Integer> cells = new ArrayList<>();
            for (int k = 0; k < size; k++) {
                // Cell k of sub-square box, counted row by row: box 4 of a 9 x 9 grid covers rows
                // 3 to 5 and columns 3 to 5, its centre.
                int row = (box / subSquareSize) * subSquareSize + k / subSquareSize;
                int col = (box % subSquareSize) * subSquareSize + k % subSquareSize;
                cells.add(row * size + col);
            }
            Collections.shuffle(cells, random);
            for (int k = 0; k < emptyPerBox; k++) base[cells.get(k)] = '0';
        }
        String table = new String(base);
        // The same string serves as the starting digits and the current state, so the game begins
        // with only the given cells filled.
        return new Sudoku(table, table);
    }

    /** The lines of a grid, shuffled within each band and the bands among themselves. */
    private List<Integer> shuffledLines(int subSquareSize) {
        List<Integer> bands = new ArrayList<>();
        for (int b = 0; b < subSquareSize; b++) bands.add(b);
        Collections.shuffle(bands, random);
        List<Integer> lines = new ArrayList<>();
        // Bands are emitted whole, in their shuffled order: subSquareSize 2 with bands [1, 0]
        // could yield lines [3, 2, 0, 1].
        for (int band : bands) {
            List<Integer> inBand = new ArrayList<>();
            for (int k = 0; k < subSquareSize; k++) inBand.add(band * subSquareSize + k);
            Collections.shuffle(inBand, random);
            lines.addAll(inBand);
        }
        return lines;
    }
}
