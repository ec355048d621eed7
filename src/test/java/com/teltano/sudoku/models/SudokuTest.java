/*
 * Tests the Sudoku model and SudokuProvider without Android. Generated grids are checked cell by
 * cell with isValid and for as many empty cells in each sub-square as the level asks, hand-written
 * 4x4 grids check entries, solving and clearing, and a grid is rebuilt from its toString and
 * baseTable.
 */
package com.teltano.sudoku.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the game rests on. */
public class SudokuTest {

    private static void assertValidGrid(Sudoku sudoku, int emptyPerSquare) {
        int size = sudoku.squareSize, sub = sudoku.subSquareSize;
        for (int square = 0; square < size; square++) {
            int empty = 0;
            for (int k = 0; k < size; k++) {
                // Square s has its top-left cell at row s / sub * sub, column s % sub * sub, and k
                // steps inside it row by row: on 9x9, square 5 starts at row 3, column 6, and k =
                // 4 is row 4, column 7.
                int row = square / sub * sub + k / sub, col = square % sub * sub + k % sub;
                if (sudoku.isCellEmpty(row * size + col)) empty++;
                else assertTrue("cell " + row + "," + col + " of " + sudoku, sudoku.isValid(row, col));
            }
            assertEquals(emptyPerSquare, empty);
        }
    }

    @Test
    public void generatedGridsAreValidWithTheEmptyCellsOfTheLevel() {
        SudokuProvider provider = new SudokuProvider();
        Sudoku small = provider.generate(2, 1);
        assertEquals(4, small.squareSize);
        assertEquals(2, small.subSquareSize);
        // A fresh grid's current state equals its starting grid.
        assertEquals(small.toString(), small.baseTable);
        assertValidGrid(small, 1);

        for (int level = 2; level <= 7; level++) {
            Sudoku large = provider.generate(3, level);
            assertEquals(9, large.squareSize);
            assertValidGrid(large, level);
        }
        // Two grids of the same size and level are expected to differ.
        assertNotEquals(provider.generate(3, 2).baseTable, provider.generate(3, 2).baseTable);
    }

    @Test
    public void rightAndWrongEntries() {
        // Rows 1234, 3412, 2143 and 4321.
        String solved = "1234341221434321";
        assertTrue(new Sudoku(solved, solved).isSolved());

        // The same grid with the last two cells of row 3 empty; it needs 2 and then 1.
        Sudoku sudoku = new Sudoku("1234341221434300", "1234341221434300");
        assertFalse(sudoku.isSolved());
        sudoku.addDigitTable(14, 2);
        assertTrue(sudoku.isValid(3, 2));
        // 2 in cell 15 repeats the 2 just put in cell 14.
        sudoku.addDigitTable(15, 2);
        assertFalse(sudoku.isValid(3, 3));
        assertFalse(sudoku.isSolved());
        sudoku.addDigitTable(15, 1);
        assertEquals(0, sudoku.numberOf(0));
        assertTrue(sudoku.isSolved());

        sudoku.addDigitTable(0, 3);
        assertFalse("3 repeated in its row, column and square", sudoku.isValid(0, 0));
        // Once cell 0 is cleared, isValid on the empty cell still answers false.
        sudoku.removeDigitTable(0);
        assertTrue(sudoku.isCellEmpty(0));
        assertFalse(sudoku.isValid(0, 0));
    }

    @Test
    public void aSavedGameComesBackAsItWas() {
        Sudoku sudoku = new SudokuProvider().generate(3, 4);
        int empty = sudoku.baseTable.indexOf('0');
        sudoku.addDigitTable(empty, 7);

        // Current state and starting grid are joined on '#', split again and rebuilt with the
        // two-string constructor.
        String[] saved = (sudoku.toString() + "#" + sudoku.baseTable).split("#");
        Sudoku resumed = new Sudoku(saved[0], saved[1]);
        assertArrayEquals(sudoku.lineariseTable(), resumed.lineariseTable());
        assertEquals(sudoku.baseTable, resumed.baseTable);
        assertEquals(7, resumed.lineariseTable()[empty]);
    }
}
