package com.teltano.sudoku.models;

/**
 * A sudoku grid: the digits given at the start (baseTable) and the digits now in the cells.
 * Both are written row by row as one digit per cell, '0' for an empty cell.
 */
public class Sudoku {
    public final int squareSize;
    public final int subSquareSize;
    public final String baseTable;
    private final int[] table;

    public Sudoku(String current, String base) {
        this.baseTable = base;
        this.squareSize = (int) Math.round(Math.sqrt(base.length()));
        this.subSquareSize = (int) Math.round(Math.sqrt(squareSize));
        this.table = new int[current.length()];
        for (int i = 0; i < table.length; i++) {
            table[i] = current.charAt(i) - '0';
        }
    }

    public int[] lineariseTable() {
        return table.clone();
    }

    public boolean isCellEmpty(int position) {
        return table[position] == 0;
    }

    public void addDigitTable(int position, int digit) {
        table[position] = digit;
    }

    public void removeDigitTable(int position) {
        table[position] = 0;
    }

    public int numberOf(int digit) {
        int count = 0;
        for (int value : table) {
            if (value == digit) count++;
        }
        return count;
    }

    /** The digit at (row, col) is not repeated in its row, its column or its sub-square. */
    public boolean isValid(int row, int col) {
        int digit = table[row * squareSize + col];
        if (digit == 0) return false;
        int boxRow = row - row % subSquareSize;
        int boxCol = col - col % subSquareSize;
        for (int k = 0; k < squareSize; k++) {
            if (k != col && table[row * squareSize + k] == digit) return false;
            if (k != row && table[k * squareSize + col] == digit) return false;
            int r = boxRow + k / subSquareSize;
            int c = boxCol + k % subSquareSize;
            if ((r != row || c != col) && table[r * squareSize + c] == digit) return false;
        }
        return true;
    }

    public boolean isSolved() {
        for (int row = 0; row < squareSize; row++) {
            for (int col = 0; col < squareSize; col++) {
                if (!isValid(row, col)) return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(table.length);
        for (int value : table) {
            builder.append(value);
        }
        return builder.toString();
    }
}
