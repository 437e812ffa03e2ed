// Stand-in for Sceneform (not served; a native renderer): column-major 4x4 matrix, only the members the AR SDK calls.
package com.google.ar.sceneform.math;

public class Matrix {
    public float[] data = new float[16];

    public Matrix() {
        data[0] = data[5] = data[10] = data[15] = 1f;
    }

    public Matrix(float[] data) {
        System.arraycopy(data, 0, this.data, 0, 16);
    }

    public static void multiply(Matrix lhs, Matrix rhs, Matrix dest) {
        float[] r = new float[16];
        for (int c = 0; c < 4; c++) {
            for (int row = 0; row < 4; row++) {
                float s = 0f;
                for (int k = 0; k < 4; k++) s += lhs.data[k * 4 + row] * rhs.data[c * 4 + k];
                r[c * 4 + row] = s;
            }
        }
        dest.data = r;
    }

    public static boolean invert(Matrix matrix, Matrix dest) {
        float[] m = matrix.data, inv = new float[16];
        inv[0] = m[5] * m[10] * m[15] - m[5] * m[11] * m[14] - m[9] * m[6] * m[15] + m[9] * m[7] * m[14] + m[13] * m[6] * m[11] - m[13] * m[7] * m[10];
        inv[4] = -m[4] * m[10] * m[15] + m[4] * m[11] * m[14] + m[8] * m[6] * m[15] - m[8] * m[7] * m[14] - m[12] * m[6] * m[11] + m[12] * m[7] * m[10];
        inv[8] = m[4] * m[9] * m[15] - m[4] * m[11] * m[13] - m[8] * m[5] * m[15] + m[8] * m[7] * m[13] + m[12] * m[5] * m[11] - m[12] * m[7] * m[9];
        inv[12] = -m[4] * m[9] * m[14] + m[4] * m[10] * m[13] + m[8] * m[5] * m[14] - m[8] * m[6] * m[13] - m[12] * m[5] * m[10] + m[12] * m[6] * m[9];
        inv[1] = -m[1] * m[10] * m[15] + m[1] * m[11] * m[14] + m[9] * m[2] * m[15] - m[9] * m[3] * m[14] - m[13] * m[2] * m[11] + m[13] * m[3] * m[10];
        inv[5] = m[0] * m[10] * m[15] - m[0] * m[11] * m[14] - m[8] * m[2] * m[15] + m[8] * m[3] * m[14] + m[12] * m[2] * m[11] - m[12] * m[3] * m[10];
        inv[9] = -m[0] * m[9] * m[15] + m[0] * m[11] * m[13] + m[8] * m[1] * m[15] - m[8] * m[3] * m[13] - m[12] * m[1] * m[11] + m[12] * m[3] * m[9];
        inv[13] = m[0] * m[9] * m[14] - m[0] * m[10] * m[13] - m[8] * m[1] * m[14] + m[8] * m[2] * m[13] + m[12] * m[1] * m[10] - m[12] * m[2] * m[9];
        inv[2] = m[1] * m[6] * m[15] - m[1] * m[7] * m[14] - m[5] * m[2] * m[15] + m[5] * m[3] * m[14] + m[13] * m[2] * m[7] - m[13] * m[3] * m[6];
        inv[6] = -m[0] * m[6] * m[15] + m[0] * m[7] * m[14] + m[4] * m[2] * m[15] - m[4] * m[3] * m[14] - m[12] * m[2] * m[7] + m[12] * m[3] * m[6];
        inv[10] = m[0] * m[5] * m[15] - m[0] * m[7] * m[13] - m[4] * m[1] * m[15] + m[4] * m[3] * m[13] + m[12] * m[1] * m[7] - m[12] * m[3] * m[5];
        inv[14] = -m[0] * m[5] * m[14] + m[0] * m[6] * m[13] + m[4] * m[1] * m[14] - m[4] * m[2] * m[13] - m[12] * m[1] * m[6] + m[12] * m[2] * m[5];
        inv[3] = -m[1] * m[6] * m[11] + m[1] * m[7] * m[10] + m[5] * m[2] * m[11] - m[5] * m[3] * m[10] - m[9] * m[2] * m[7] + m[9] * m[3] * m[6];
        inv[7] = m[0] * m[6] * m[11] - m[0] * m[7] * m[10] - m[4] * m[2] * m[11] + m[4] * m[3] * m[10] + m[8] * m[2] * m[7] - m[8] * m[3] * m[6];
        inv[11] = -m[0] * m[5] * m[11] + m[0] * m[7] * m[9] + m[4] * m[1] * m[11] - m[4] * m[3] * m[9] - m[8] * m[1] * m[7] + m[8] * m[3] * m[5];
        inv[15] = m[0] * m[5] * m[10] - m[0] * m[6] * m[9] - m[4] * m[1] * m[10] + m[4] * m[2] * m[9] + m[8] * m[1] * m[6] - m[8] * m[2] * m[5];
        float det = m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12];
        if (det == 0f) return false;
        for (int i = 0; i < 16; i++) inv[i] /= det;
        dest.data = inv;
        return true;
    }

    public Vector3 transformPoint(Vector3 v) {
        float[] d = data;
        return new Vector3(d[0] * v.x + d[4] * v.y + d[8] * v.z + d[12],
                d[1] * v.x + d[5] * v.y + d[9] * v.z + d[13],
                d[2] * v.x + d[6] * v.y + d[10] * v.z + d[14]);
    }

    public void decomposeScale(Vector3 destScale) {
        destScale.x = new Vector3(data[0], data[1], data[2]).length();
        destScale.y = new Vector3(data[4], data[5], data[6]).length();
        destScale.z = new Vector3(data[8], data[9], data[10]).length();
    }

    public void makeScale(Vector3 scale) {
        data = new Matrix().data;
        data[0] = scale.x;
        data[5] = scale.y;
        data[10] = scale.z;
    }

    public void makeTranslation(Vector3 t) {
        data = new Matrix().data;
        data[12] = t.x;
        data[13] = t.y;
        data[14] = t.z;
    }
}
