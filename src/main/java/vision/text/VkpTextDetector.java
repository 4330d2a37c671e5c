/*
 * Builds, starts and tears down an OCR pipeline kept in a static field that every detector
 * instance shares. detect drops a cached pipeline whose key no longer matches the config label,
 * builds a new one from the options' label and model directory when none is cached, then starts it
 * and reports any failure as an error status. release stops, closes and clears the shared
 * pipeline, which ends it for all instances, while each instance keeps its own started flag.
 */
package vision.text;

import com.google.common.base.Objects;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.libraries.vision.visionkit.pipeline.alt.PipelineException;
import com.google.android.libraries.vision.visionkit.pipeline.alt.b_2;

import app.wire.BaseBuilder;
import app.wire.DefaultBuilderBase;
import app.wire.DetectorSpec;
import app.wire.ExtraConfig;
import app.wire.OcrConfig;
import app.wire.PipelineSpec;
import com.google.common.base.Optional;

@WorkerThread
public final class VkpTextDetector {

  /**
   * Static, so all instances share it; its cacheKey is the config label read from options when it
   * was built.
   */
  @Nullable
  public static OcrPipeline cachedPipeline;
  public final RecognizerOptions options;
  public boolean needsReset = true;
  /**
   * Whether the trigger to start the pipeline is sent.
   */
  public boolean started = false;

  public final VkpStatus detect() {
    // Releases when a pipeline is cached and Objects.equal rejects its key against the
    // current label.
    if (!needsNewPipeline()) {
      release();
    }
    // Skips restarting only when this instance already started a pipeline that is still cached;
    // another instance's start does not count.
    if (started && cachedPipeline != null) {
      return VkpStatus.ok();
    }

    // Each child is finished with buildPartial before it is set into its parent: OcrConfig into
    // DetectorSpec, ExtraConfig into DetectorSpec, then DetectorSpec and DefaultBuilderBase into
    // PipelineSpec.
    if (cachedPipeline == null) {
      String configLabel = options.getConfigLabel();
      String modelDir = options.getModelDir();
      BaseBuilder pipelineSpecBuilder = PipelineSpec.newBuilder();
      BaseBuilder detectorSpecBuilder = DetectorSpec.newBuilder();
      BaseBuilder ocrConfigBuilder = OcrConfig.newBuilder();
      // Every setter call on a builder's instance comes after this guard, which calls copyOnWrite
      // and clears isBuilt if the builder has already produced a message; keep the guard before
      // any setter that is added.
      if (ocrConfigBuilder.isBuilt) {
        ocrConfigBuilder.copyOnWrite();
        ocrConfigBuilder.isBuilt = false;
      }
      OcrConfig.setModelDir((OcrConfig) ocrConfigBuilder.instance, modelDir);
      if (ocrConfigBuilder.isBuilt) {
        ocrConfigBuilder.copyOnWrite();
        ocrConfigBuilder.isBuilt = false;
      }
      OcrConfig.setConfigLabel((OcrConfig) ocrConfigBuilder.instance, configLabel);
      if (ocrConfigBuilder.isBuilt) {
        ocrConfigBuilder.copyOnWrite();
        ocrConfigBuilder.isBuilt = false;
      }
      OcrConfig.setDefaults((OcrConfig) ocrConfigBuilder.instance);
      OcrConfig ocrConfig = (OcrConfig) ocrConfigBuilder.buildPartial();
      if (detectorSpecBuilder.isBuilt) {
        detectorSpecBuilder.copyOnWrite();
        detectorSpecBuilder.isBuilt = false;
      }
      DetectorSpec.setOcrConfig((DetectorSpec) detectorSpecBuilder.instance, ocrConfig);


      BaseBuilder extraConfigBuilder = ExtraConfig.newBuilder();
      if (extraConfigBuilder.isBuilt) {
        extraConfigBuilder.copyOnWrite();
        extraConfigBuilder.isBuilt = false;
      }
      ExtraConfig.setDefaults((ExtraConfig) extraConfigBuilder.instance);
      if (detectorSpecBuilder.isBuilt) {
        detectorSpecBuilder.copyOnWrite();
        detectorSpecBuilder.isBuilt = false;
      }
      DetectorSpec.setExtraConfig((DetectorSpec) detectorSpecBuilder.instance, (ExtraConfig) extraConfigBuilder.buildPartial());

      if (pipelineSpecBuilder.isBuilt) {
        pipelineSpecBuilder.copyOnWrite();
        pipelineSpecBuilder.isBuilt = false;
      }
      PipelineSpec.setDetectorSpec((PipelineSpec) pipelineSpecBuilder.instance, (DetectorSpec) detectorSpecBuilder.buildPartial());

      BaseBuilder defaultBaseBuilder = DefaultBuilderBase.newBuilder();
      if (defaultBaseBuilder.isBuilt) {
        defaultBaseBuilder.copyOnWrite();
        defaultBaseBuilder.isBuilt = false;
      }
      DefaultBuilderBase.setDefaults((DefaultBuilderBase) defaultBaseBuilder.instance);

      if (pipelineSpecBuilder.isBuilt) {
        pipelineSpecBuilder.copyOnWrite();
        pipelineSpecBuilder.isBuilt = false;
      }
      PipelineSpec.setDefaultBase((PipelineSpec) pipelineSpecBuilder.instance, (DefaultBuilderBase) defaultBaseBuilder.buildPartial());

      PipelineSpec pipelineSpec = (PipelineSpec) pipelineSpecBuilder.buildPartial();

      // Keyed by the config label so that needsNewPipeline can tell whether later options still
      // match.
      cachedPipeline = new OcrPipeline(pipelineSpec, options.getConfigLabel());
    }

    try {
      b_2 pipeline = cachedPipeline;
      long handle = pipeline.c;
      // A zero value here counts as closed; the throw sits inside the outer try, so it becomes an
      // error status instead of escaping.
      if (handle == 0L) {
        throw new PipelineException(9, "Pipeline has been closed or was not initialized");
      }
      try {
        // Lets the catch below compile; the native calls don't declare PipelineException.
        if (false) {
          throw (PipelineException) null;
        }
        pipeline.b.start(handle);
        pipeline.b.waitUntilIdle(pipeline.c);
      } catch (PipelineException e) {
        // Stops the pipeline after a failed start or wait, then rethrows to the outer handler.
        pipeline.b.stop(pipeline.c);
        throw e;
      }
    } catch (PipelineException e) {
      // The message is the fixed prefix plus the root cause message, or the prefix alone when
      // there is none; the cached pipeline and started stay as they were, so the next detect tries
      // to start it again.
      Object obj = new RemoteException("Failed to initialize detector. ".concat((String) e.getRootCauseMessage().or("")));
      return new VkpStatusError(Optional.of((Throwable) obj));
    }
    // Set only after start and waitUntilIdle both return without an exception.
    started = true;
    return VkpStatus.ok();
  }

  /**
   * Releases the detector and the cached pipeline.
   */
  public final void release() {
    b_2 pipeline = cachedPipeline;
    if (pipeline != null) {
      // Only a started pipeline is stopped first; a zero value or a failed stop throws
      // IllegalStateException and leaves the cache and the flags unchanged.
      if (started) {
        long handle = pipeline.c;
        if (handle == 0L) {
          throw new IllegalStateException("Pipeline has been closed or was not initialized");
        }
        if (!pipeline.b.stop(handle)) {
          throw new IllegalStateException("Pipeline did not stop successfully.");
        }
      }
      b_2 closingPipeline = cachedPipeline;
      // Locks on the pipeline object itself while closing; the value is reset to 0 afterwards, so
      // running this block again with the same object skips stop and close.
      synchronized (closingPipeline) {
        long handle = closingPipeline.c;
        if (handle != 0L) {
          closingPipeline.b.stop(handle);
          closingPipeline.b.close(closingPipeline.c, closingPipeline.d, closingPipeline.e, closingPipeline.f);
          closingPipeline.c = 0L;
          closingPipeline.b.c();
        }
      }
      // Clearing the static field ends the pipeline for every instance, while the other instances'
      // started flags keep their values.
      cachedPipeline = null;
    }
    started = false;
    needsReset = true;
  }

  public VkpTextDetector(Context ctx, RecognizerOptions options) {
    this.options = options;
  }

  /**
   * True when nothing is cached or Objects.equal accepts the cached key against the
   * current label; detect releases otherwise.
   */
  public final boolean needsNewPipeline() {
    // Guava's Objects.equal is null-safe, so a null key matches a null label.
    return cachedPipeline == null
        || Objects.equal(
        cachedPipeline.cacheKey, options.getConfigLabel());
  }
}
