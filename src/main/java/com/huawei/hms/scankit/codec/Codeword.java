/*
 * Holds one codeword's horizontal extent (left to right), its column and row, and a cluster number
 * that stays -1 until it is set or computed. computeCluster derives the cluster from the row and
 * column, and the match methods compare the column with a column rebuilt from a cluster number.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

final class Codeword {
    private final int left;
    private final int right;
    private final int column;
    private final int row;
    /**
     * -1 means no cluster assigned yet, and matchesCluster always answers false for it.
     */
    private int cluster = -1;

    Codeword(int left, int right, int column, int row) {
        this.left = left;
        this.right = right;
        this.column = column;
        this.row = row;
    }

    int getColumn() {
        return column;
    }

    boolean matchesCluster(int cluster) {
        // The parameter shadows the field. Example: cluster 5 gives 5 % 3 = 2, times 3 = 6, so
        // only column 6 matches.
        return cluster != -1 && column == (cluster % 3) * 3;
    }

    int getRight() {
        return right;
    }

    void setCluster(int cluster) {
        this.cluster = cluster;
    }

    int getCluster() {
        return cluster;
    }

    int getLeft() {
        return left;
    }

    int getRow() {
        return row;
    }

    int getWidth() {
        return right - left;
    }

    boolean matchesCurrentCluster() {
        return matchesCluster(cluster);
    }

    void computeCluster() {
        // Integer division: row 45, column 7 gives 45 / 30 = 1, times 3 = 3, plus 7 / 3 = 2, so
        // cluster 5.
        this.cluster = row / 30 * 3 + column / 3;
    }

    @Override
    public String toString() {
        return cluster + StringDecoder._se_v1("").intern() + row;
    }
}
