/*
 * Adapts flat primitive arguments into the data objects of NxrXvLibrary and forwards each call to
 * that library's singleton, returning its result unchanged. Each method builds one wrapper
 * (NxrStreamData, an NxrTrackingData array, NxrDeviceSetting, ETPoint2D or ETCoefficient), copies
 * the arguments into its fields and makes one library call. setTagsMap is the only method with
 * real logic: it cuts several concatenated float arrays back into per-entry arrays using matching
 * size arrays. The class keeps no state apart from its own lazily created instance.
 */
package com.brisato.nxrsensor;

import ralvaren.nxrsensor.library.NxrXvLibrary;
import ralvaren.nxrsensor.library.data.ETCoefficient;
import ralvaren.nxrsensor.library.data.ETPoint2D;
import ralvaren.nxrsensor.library.data.NxrDeviceSetting;
import ralvaren.nxrsensor.library.data.NxrPointCloud;
import ralvaren.nxrsensor.library.data.NxrStreamData;
import ralvaren.nxrsensor.library.data.NxrTrackingData;
import ralvaren.nxrsensor.library.listener.OnETPointFinishListener;
import ralvaren.nxrsensor.library.listener.OnETPointProcessListener;

public class NxrSensor {
    private static NxrSensor instance = null;

    /**
     * Created on the first call and reused afterwards; the instance holds no fields, so it only
     * gives access to the methods.
     */
    public static NxrSensor getInstance() {
        if (null == instance) {
            instance = new NxrSensor();
        }
        return instance;
    }

    public NxrPointCloud depthImageToPointCloud(
            byte[] depthConfidenceBuf,
            byte[] depthDisparityBuf,
            byte[] lrDisparityBuf,
            int depthConfidenceBufType,
            int depthConfidenceBufFmt,
            int width,
            int height,
            int strideSize,
            int channel1Stride,
            int channel2Stride,
            long timestamp
    ){
        // Argument names differ from field names: strideSize goes to size, channel1Stride to
        // leftSize and channel2Stride to rightSize, while the three buffers go to data, left and
        // right. Arrays are stored by reference, not copied.
        NxrStreamData nxrStreamData = new NxrStreamData();
        nxrStreamData.data = depthConfidenceBuf;
        nxrStreamData.left = depthDisparityBuf;
        nxrStreamData.right = lrDisparityBuf;
        nxrStreamData.type = depthConfidenceBufType;
        nxrStreamData.format = depthConfidenceBufFmt;
        nxrStreamData.width = width;
        nxrStreamData.height = height;
        nxrStreamData.size = strideSize;
        nxrStreamData.leftSize = channel1Stride;
        nxrStreamData.rightSize = channel2Stride;
        nxrStreamData.timestamp = timestamp;
        return NxrXvLibrary.getInstance().depthImageToPointCloud(nxrStreamData);
    }

    // Splits the flattened per-entry arrays into one NxrTrackingData per entry
    public void setTagsMap(
             String tagFamliy,
             double tagSize,
             int[] tagIds,
             int nxrTrackingDataSize,
             int[] nxrTrackingDataRotationSize,
             int[] nxrTrackingDataTranslationSize,
             int[] nxrTrackingDataPrediction_coff_sSize,
             int[] nxrTrackingDataPrediction_coff_bSize,
             int[] nxrTrackingDataPrediction_coff_bdtSize,
             int[] nxrTrackingDataPrediction_coff_bdt2Size,

             float[] nxrTrackingDataRotation,
             float[] nxrTrackingDataTranslation,
             float[] nxrTrackingDataPrediction_coff_s,
             float[] nxrTrackingDataPrediction_coff_b,
             float[] nxrTrackingDataPrediction_coff_bdt,
             float[] nxrTrackingDataPrediction_coff_bdt2,

             long[] nxrTrackingDatafetchTimestamp,
             long[] nxrTrackingDatatimestamp,
             int[] nxrTrackingDatasource,
             int[] nxrTrackingDatablack,
             int[] nxrTrackingDatarotateY
    ) {
        // The entry count is nxrTrackingDataSize, and every size array and every scalar array must
        // have at least that many elements or an ArrayIndexOutOfBoundsException is thrown.
        NxrTrackingData[] nxrTrackingData = new NxrTrackingData[nxrTrackingDataSize];

        int index = 0;
        float[][] rotation = new float[nxrTrackingDataSize][];
        // Each flat array holds the entries back to back in entry order. With two entries and
        // rotation sizes {4, 4}, an 8-float rotation array gives entry 0 elements 0..3 and entry 1
        // elements 4..7. A flat array shorter than the sum of its sizes throws, extra trailing
        // values are ignored, and a size of 0 yields an empty array for that entry.
        for (int i = 0; i < nxrTrackingDataSize; i++) {
            rotation[i] = new float[nxrTrackingDataRotationSize[i]];
            for (int j = 0; j < nxrTrackingDataRotationSize[i]; j++) {
                rotation[i][j] = nxrTrackingDataRotation[index];
                index++;
            }
        }

        // index restarts at 0 for each flat array because every array is read from its own start.
        // Carrying it over would begin reading translation at the rotation total instead of at
        // element 0.
        index = 0;
        float[][] translation = new float[nxrTrackingDataSize][];
        for (int i = 0; i < nxrTrackingDataSize; i++) {
            translation[i] = new float[nxrTrackingDataTranslationSize[i]];
            for (int j = 0; j < nxrTrackingDataTranslationSize[i]; j++) {
                translation[i][j] = nxrTrackingDataTranslation[index];
                index++;
            }
        }

        index = 0;
        float[][] prediction_coff_s = new float[nxrTrackingDataSize][];
        for (int i = 0; i < nxrTrackingDataSize; i++) {
            prediction_coff_s[i] = new float[nxrTrackingDataPrediction_coff_sSize[i]];
            for (int j = 0; j < nxrTrackingDataPrediction_coff_sSize[i]; j++) {
                prediction_coff_s[i][j] = nxrTrackingDataPrediction_coff_s[index];
                index++;
            }
        }

        index = 0;
        float[][] prediction_coff_b = new float[nxrTrackingDataSize][];
        for (int i = 0; i < nxrTrackingDataSize; i++) {
            prediction_coff_b[i] = new float[nxrTrackingDataPrediction_coff_bSize[i]];
            for (int j = 0; j < nxrTrackingDataPrediction_coff_bSize[i]; j++) {
                prediction_coff_b[i][j] = nxrTrackingDataPrediction_coff_b[index];
                index++;
            }
        }

        index = 0;
        float[][] prediction_coff_bdt = new float[nxrTrackingDataSize][];
        for (int i = 0; i < nxrTrackingDataSize; i++) {
            prediction_coff_bdt[i] = new float[nxrTrackingDataPrediction_coff_bdtSize[i]];
            for (int j = 0; j < nxrTrackingDataPrediction_coff_bdtSize[i]; j++) {
                prediction_coff_bdt[i][j] = nxrTrackingDataPrediction_coff_bdt[index];
                index++;
            }
        }

        index = 0;
        float[][] prediction_coff_bdt2 = new float[nxrTrackingDataSize][];
        for (int i = 0; i < nxrTrackingDataSize; i++) {
            prediction_coff_bdt2[i] = new float[nxrTrackingDataPrediction_coff_bdt2Size[i]];
            for (int j = 0; j < nxrTrackingDataPrediction_coff_bdt2Size[i]; j++) {
                prediction_coff_bdt2[i][j] = nxrTrackingDataPrediction_coff_bdt2[index];
                index++;
            }
        }

        // Timestamps, source, black and rotateY are per-entry scalars read at position i, not
        // through the size arrays.
        for (int i = 0; i < nxrTrackingDataSize; i++) {
            nxrTrackingData[i] = new NxrTrackingData();
            nxrTrackingData[i].rotation = rotation[i];
            nxrTrackingData[i].translation = translation[i];
            nxrTrackingData[i].prediction_coff_s = prediction_coff_s[i];
            nxrTrackingData[i].prediction_coff_b = prediction_coff_b[i];
            nxrTrackingData[i].prediction_coff_bdt = prediction_coff_bdt[i];
            nxrTrackingData[i].prediction_coff_bdt2 = prediction_coff_bdt2[i];
            nxrTrackingData[i].fetchTimestamp = nxrTrackingDatafetchTimestamp[i];
            nxrTrackingData[i].timestamp = nxrTrackingDatatimestamp[i];
            nxrTrackingData[i].source = nxrTrackingDatasource[i];
            nxrTrackingData[i].black = nxrTrackingDatablack[i];
            nxrTrackingData[i].rotateY = nxrTrackingDatarotateY[i];
        }

        // tagIds is passed as given, and its length is not checked against nxrTrackingDataSize.
        NxrXvLibrary.getInstance().setTagsMap(tagFamliy, tagSize, tagIds, nxrTrackingData);
    }

    public boolean control(
            int nxrDeviceSetting_iso_value,
            int nxrDeviceSetting_exp_abs,
            int nxrDeviceSetting_exp_mode,
            int nxrDeviceSetting_exp_level,
            int nxrDeviceSetting_exp_anti,
            int nxrDeviceSetting_iso_mode,

            int nxrDeviceSetting_awb_mode,
            int nxrDeviceSetting_awb_lock,
            int nxrDeviceSetting_af_mode,
            int nxrDeviceSetting_af_dist,
            int nxrDeviceSetting_cmd,
            int[] nxrDeviceSetting_val,
            int nxrDeviceSetting_val16,
            int nxrDeviceSetting_val32
    ) {
        // Each argument fills the field named after its suffix. The val array is stored by
        // reference, and the library's boolean is returned unchanged.
        NxrDeviceSetting nxrDeviceSetting = new NxrDeviceSetting();
        nxrDeviceSetting.iso_value = nxrDeviceSetting_iso_value;
        nxrDeviceSetting.exp_abs = nxrDeviceSetting_exp_abs;
        nxrDeviceSetting.exp_mode = nxrDeviceSetting_exp_mode;
        nxrDeviceSetting.exp_level = nxrDeviceSetting_exp_level;
        nxrDeviceSetting.exp_anti = nxrDeviceSetting_exp_anti;
        nxrDeviceSetting.iso_mode = nxrDeviceSetting_iso_mode;

        nxrDeviceSetting.awb_mode = nxrDeviceSetting_awb_mode;
        nxrDeviceSetting.awb_lock = nxrDeviceSetting_awb_lock;
        nxrDeviceSetting.af_mode = nxrDeviceSetting_af_mode;
        nxrDeviceSetting.af_dist = nxrDeviceSetting_af_dist;
        nxrDeviceSetting.cmd = nxrDeviceSetting_cmd;
        nxrDeviceSetting.val = nxrDeviceSetting_val;
        nxrDeviceSetting.val16 = nxrDeviceSetting_val16;
        nxrDeviceSetting.val32 = nxrDeviceSetting_val32;
        return NxrXvLibrary.getInstance().control(nxrDeviceSetting);
    }

    public int start_ETGazeCalibrationPoints(
            int eye,
            int pointIndex,
            float etPointX,
            float etPointY,
            float[] etPoint2DSeq,
            OnETPointProcessListener processListener,
            OnETPointFinishListener finishListener
    ) {
        // x, y and the seq array form one ETPoint2D; both listeners go straight to the library,
        // and its int result is returned.
        ETPoint2D etPoint2D = new ETPoint2D();
        etPoint2D.x = etPointX;
        etPoint2D.y = etPointY;
        etPoint2D.seq = etPoint2DSeq;
        return NxrXvLibrary.getInstance().start_ETGazeCalibrationPoints(eye, pointIndex, etPoint2D, processListener, finishListener);
    }

    public int compute_ETGazeCalibration(
            int eye,
            byte[] ETCoefficientBuf
    ) {
        // The caller's byte array itself becomes etCoefficient.buf, not a copy.
        ETCoefficient etCoefficient = new ETCoefficient();
        etCoefficient.buf = ETCoefficientBuf;
        return NxrXvLibrary.getInstance().compute_ETGazeCalibration(eye, etCoefficient);
    }

    public int set_ETGazeDefaultCalibration(
            int eye,
            float min_x,
            float max_x,
            float min_y,
            float max_y,
            byte[] ETCoefficientBuf
    ) {
        // Uses the same wrapping as compute_ETGazeCalibration, with the four range bounds passed
        // straight through beside it.
        ETCoefficient etCoefficient = new ETCoefficient();
        etCoefficient.buf = ETCoefficientBuf;
        return NxrXvLibrary.getInstance().set_ETGazeDefaultCalibration(eye, min_x, max_x, min_y, max_y, etCoefficient);
    }

}
