package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for TensorFlow Lite's Interpreter (its Android natives don't load on this JVM), for the face-feature model
 * (assets model/mobile_face_net.tflite, a placeholder: the trained model can't be had). The model names the input
 * size and a grid: the feature of a face (input 1 x size x size x 3 floats, as TensorFlowUtils writes it) is the mean
 * of each channel over each cell of the grid, less their overall mean, scaled to length 1 (grid 8: 192 floats).
 */
public class Interpreter implements AutoCloseable {
    private static final String MAGIC = "placeholder face-feature model";
    private final int size;
    private final int grid;

    public Interpreter(ByteBuffer model) {
        byte[] bytes = new byte[model.remaining()];
        model.duplicate().get(bytes);
        String text = new String(bytes, StandardCharsets.US_ASCII);
        String[] words = text.substring(Math.min(MAGIC.length(), text.length())).trim().split("\\s+");
        if (!text.startsWith(MAGIC) || words.length != 4 || !words[0].equals("input") || !words[2].equals("grid")) {
            throw new IllegalArgumentException("The model is not a valid face-feature model");
        }
        size = Integer.parseInt(words[1]);
        grid = Integer.parseInt(words[3]);
    }

    public void run(Object input, Object output) {
        ByteBuffer in = ((ByteBuffer) input).duplicate().order(ByteOrder.nativeOrder());
        float[] feature = ((float[][]) output)[0];
        if (in.capacity() != size * size * 3 * 4 || feature.length != grid * grid * 3) {
            throw new IllegalArgumentException("Input or output shape does not match the model");
        }
        float[] sums = new float[feature.length];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int cell = ((y * grid / size) * grid + x * grid / size) * 3;
                for (int c = 0; c < 3; c++) {
                    sums[cell + c] += in.getFloat(((y * size + x) * 3 + c) * 4);
                }
            }
        }
        float mean = 0;
        for (float sum : sums) {
            mean += sum / sums.length;
        }
        double length = 0;
        for (int i = 0; i < sums.length; i++) {
            feature[i] = sums[i] - mean;
            length += feature[i] * feature[i];
        }
        for (int i = 0; i < feature.length; i++) {
            feature[i] = length > 0 ? (float) (feature[i] / Math.sqrt(length)) : 0;
        }
    }

    @Override
    public void close() {
    }
}
