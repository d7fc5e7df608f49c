/*
 * Bundles several unrelated helpers behind one class, and the mode set by each constructor decides
 * what the four shared fields hold and which methods apply. Mode 0 builds a Glide registry once
 * per call, guarding against re-entry. Mode 2 runs submitted tasks one after another, through
 * execute, executeSafely and release. Mode 3 flags a byte cache and schedules one write task. Mode
 * 4 loads a Play services text recognizer, turns camera frames into bitmaps and groups raw results
 * into blocks and lines. Mode 5 prefetches card images in parallel, and mode 7 edits one disk
 * cache entry.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import at.solmerel.pricedex.util.CardRecord;

import app.ui.listeners.ImagePrefetchTask;

import task.TaskWrapper;

import com.bumptech.glide.manager.p_2;
import com.bumptech.glide.manager.r_2;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_vision_text_common.zzbh;
import com.google.android.gms.internal.mlkit_vision_text_common.zzbk;
import com.google.android.gms.internal.mlkit_vision_text_common.zzbu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzd;
import com.google.android.gms.internal.mlkit_vision_text_common.zzf;
import com.google.android.gms.internal.mlkit_vision_text_common.zzh;
import com.google.android.gms.internal.mlkit_vision_text_common.zzj;
import com.google.android.gms.internal.mlkit_vision_text_common.zzl;
import com.google.android.gms.internal.mlkit_vision_text_common.zzp;
import com.google.android.gms.internal.mlkit_vision_text_common.zzv;
import com.google.android.gms.internal.mlkit_vision_text_common.zzy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import common.CrashReporter;
import common.IndexMapper;
import common.ReportSession;

import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.GlideSuppliers;

import recognition.TextRecognizer;
import recognition.TextSupport;

import disk.DiskCache;
import disk.DiskEntry;

import component.ComponentHolder;

import runnable.SafeRunnable;

import dispatch.Dispatcher;

import cache.ByteCache;

import storage.FileStore;

import com.google.android.gms.dynamic.ObjectWrapper;

import com.google.android.gms.dynamite.DynamiteModule;

import com.google.mlkit.common.MlKitException;

import input.InputImage;

import imaging.ImageConverter;

import mapping.ValueMapper;

import filter.ValueFilter;

import text.RecognizedBlock;
import text.RecognizedLine;
import text.RecognizedText;

public final class k_2 implements GlideSuppliers.GlideSupplier<Object>, TextRecognizer {
    // The meaning of the shared fields below depends on the mode.
    public final int mode;

    /**
     * Per mode: re-entry guard in mode 0, a task-running flag in mode 2, the large-buffer choice
     * in mode 3, a download-requested flag in mode 4, and a drained flag in mode 5.
     */
    public boolean active;

    /**
     * Holds the mode's collection or options: the module list, the task queue, the scheduled-task
     * slot, the recognizer options, the prefetch targets, or the per-value written flags.
     */
    public final Object pending;

    /**
     * The lock in mode 2, the marked cache reference in mode 3, the Context in mode 4, the bitmap
     * slots in mode 5, and the disk entry in mode 7.
     */
    public Object source;

    /**
     * The native recognizer in mode 4 is null until loadModule succeeds and again after release.
     * In other modes it holds the file store, disk cache, Context or factory.
     */
    public Object handle;

    /**
     * Mode 6 gets a list and an identity map but leaves source null. Every other number gets the
     * mode 2 queue: a lock object, a FIFO of pending tasks and an empty atomic slot.
     */
    public k_2(int i10) {
        this.mode = i10;
        switch (i10) {
            case 6:
                this.pending = new ArrayList();
                this.handle = new IdentityHashMap();
                break;
            default:
                this.source = new Object();
                this.pending = new ArrayDeque();
                this.handle = new AtomicReference();
                break;
        }
    }

    public k_2(DiskCache diskCache, DiskEntry diskEntry) {
        this.mode = 7;
        this.handle = diskCache;
        this.source = diskEntry;
        // A readable entry needs no flags, so pending stays null. A new entry gets one flag per
        // cache value, which getFile sets before the value is written.
        this.pending = diskEntry.readable ? null : new boolean[diskCache.valueCount];
    }

    public k_2(ComponentHolder componentHolder, p_2 managerFactory) {
        this.mode = 1;
        // The r_2 created here receives this instance, so it is built before the other fields are
        // assigned.
        this.handle = new r_2(this);
        this.pending = componentHolder;
        this.source = managerFactory;
    }

    public k_2(FileStore fileStore, boolean z10) {
        this.mode = 3;
        this.handle = fileStore;
        this.pending = new AtomicReference((Object) null);
        this.active = z10;
        // The z10 flag picks the cache capacity: 8192 when true, 1024 when false. The mark starts
        // false and is set by register.
        ByteCache byteCache = new ByteCache(z10 ? 8192 : 1024);
        this.source = new AtomicMarkableReference(byteCache, false);
    }

    public k_2(Context context) {
        this.mode = 4;
        this.pending = new zzp(null);
        this.source = context;
    }

    /**
     * Gives one bitmap slot per requested card, so that each prefetch task can write into the slot
     * with its own index.
     */
    public k_2(Context context, int i10) {
        this.mode = 5;
        this.pending = new ArrayList();
        this.handle = context;
        this.source = new Bitmap[i10];
    }

    public k_2(Glide registryBuilder, List list, AppGlideModule componentFactory) {
        this.mode = 0;
        this.source = registryBuilder;
        this.pending = list;
        this.handle = componentFactory;
    }

    /**
     * Starts one ImagePrefetchTask per usable card on a pool of four threads and then blocks the
     * caller for up to 16 seconds. Each task receives the same absolute deadline, 15 seconds after
     * the start, and its card's index in the array. Cards that are null or have an empty cardId
     * are skipped, so their slots are never filled.
     */
    public static k_2 prefetchCards(Context context, CardRecord[] cardRecordArr, String str, int i10, int i11) {
        k_2 legacyTextDelegate = new k_2(context, cardRecordArr.length);
        long jElapsedRealtime = SystemClock.elapsedRealtime() + 15000;
        ExecutorService executorServiceNewFixedThreadPool = Executors.newFixedThreadPool(4);
        for (int i12 = 0; i12 < cardRecordArr.length; i12++) {
            CardRecord cardRecord = cardRecordArr[i12];
            if (cardRecord != null && !TextUtils.isEmpty(cardRecord.cardId)) {
                executorServiceNewFixedThreadPool.execute(new ImagePrefetchTask(legacyTextDelegate, i12, cardRecord, str, i10, i11, jElapsedRealtime));
            }
        }
        // The pool is shut down before the wait, so awaitTermination can return as soon as the
        // last queued task ends. The wait is one second longer than the task deadline. Tasks still
        // running after it are interrupted.
        executorServiceNewFixedThreadPool.shutdown();
        try {
            if (!executorServiceNewFixedThreadPool.awaitTermination(16000L, TimeUnit.MILLISECONDS)) {
                executorServiceNewFixedThreadPool.shutdownNow();
            }
        } catch (InterruptedException unused) {
            executorServiceNewFixedThreadPool.shutdownNow();
            // The interrupt flag is restored so that callers further up can still see the
            // interruption after this method has swallowed it.
            Thread.currentThread().interrupt();
        }
        return legacyTextDelegate;
    }

    @Override
    public RecognizedText recognize(InputImage inputImage) {
        Bitmap bitmapTransform;
        try {
            if (((zzh) this.handle) == null) {
                // Loading is retried on each call. A null handle after the retry means the
                // optional module is still downloading, and the caller gets error code 14.
                loadModule();
            }
            if (((zzh) this.handle) == null) {
                throw new MlKitException("Waiting for the text recognition module to be downloaded. Please wait.", 14);
            }
            int format = inputImage.format;
            int iD;
            // A bitmap input is passed through unrotated, and its rotation becomes quarter turns,
            // for example 270 / 90 = 3. Converted frames are rotated during conversion, so they
            // pass 0 instead.
            if (format == -1) {
                Bitmap bitmap = inputImage.bitmap;
                iD = inputImage.rotation / 90;
                bitmapTransform = bitmap;
            } else {
                if (format != -1) {
                    Image.Plane[] planes = null;
                    if (format == 17) {
                        Preconditions.checkNotNull(null);
                        throw null;
                    }
                    if (format != 35) {
                        if (format != 842094169) {
                            throw new MlKitException("Unsupported image format", 13);
                        }
                        Preconditions.checkNotNull(null);
                        throw null;
                    }
                    if (inputImage.mediaImage != null) {
                        planes = ((Image) inputImage.mediaImage.image).getPlanes();
                    }
                    Preconditions.checkNotNull(planes);
                    int i10 = inputImage.width;
                    int i11 = inputImage.height;
                    // The NV21 layout needs the full luma plane plus one interleaved chroma byte
                    // pair for each 2x2 block. A 4x4 frame gives 16 + (16 / 4) * 2 = 24 bytes,
                    // with chroma starting at offset 16.
                    int i12 = i10 * i11;
                    byte[] bArr2 = new byte[((i12 / 4) * 2) + i12];
                    ByteBuffer buffer = planes[1].getBuffer();
                    ByteBuffer buffer2 = planes[2].getBuffer();
                    int iPosition = buffer2.position();
                    int iLimit = buffer.limit();
                    // The third plane's position is moved forward by one and the second plane's
                    // limit moved back by one, so that the two buffers cover the same bytes if
                    // both are views of one interleaved region. Both are restored right after the
                    // comparison, before any reads.
                    buffer2.position(iPosition + 1);
                    buffer.limit(iLimit - 1);
                    // This is the chroma byte count, i12 / 2, which for the 4x4 frame is 8.
                    int i13 = (i12 + i12) / 4;
                    // The chroma planes share one interleaved buffer if shifting by one byte makes them equal.
                    boolean interleaved = buffer2.remaining() == i13 + (-2) && buffer2.compareTo(buffer) == 0;
                    buffer2.position(iPosition);
                    buffer.limit(iLimit);
                    if (interleaved) {
                        // In the fast path, luma is copied whole. Then one byte from the third
                        // plane lands at offset i12, and the second plane fills the remaining i13
                        // - 1 bytes, which leaves the chroma as V, U, V, U.
                        planes[0].getBuffer().get(bArr2, 0, i12);
                        ByteBuffer buffer3 = planes[1].getBuffer();
                        planes[2].getBuffer().get(bArr2, i12, 1);
                        buffer3.get(bArr2, i12 + 1, i13 - 1);
                    } else {
                        // For planes that are not interleaved, each plane is copied with stride 2.
                        // The third plane fills the even chroma offsets starting at i12, and the
                        // second fills the odd ones starting at i12 + 1, which keeps the same
                        // V-first order.
                        ImageConverter.copyPlane(planes[0], i10, i11, bArr2, 0, 1);
                        ImageConverter.copyPlane(planes[1], i10, i11, bArr2, i12 + 1, 2);
                        ImageConverter.copyPlane(planes[2], i10, i11, bArr2, i12, 2);
                    }
                    ByteBuffer byteBufferWrap = ByteBuffer.wrap(bArr2);
                    int i14 = inputImage.width;
                    int i15 = inputImage.height;
                    int i16 = inputImage.rotation;
                    byte[] bArrArray;
                    // The backing array is reused only when it starts at offset 0, because
                    // YuvImage reads from the start of the array. Otherwise the bytes are copied
                    // out.
                    if (byteBufferWrap.hasArray() && byteBufferWrap.arrayOffset() == 0) {
                        bArrArray = byteBufferWrap.array();
                    } else {
                        byteBufferWrap.rewind();
                        int iLimit2 = byteBufferWrap.limit();
                        bArrArray = new byte[iLimit2];
                        byteBufferWrap.get(bArrArray, 0, iLimit2);
                    }
                    YuvImage yuvImage = new YuvImage(bArrArray, 17, i14, i15, null);
                    byte[] byteArray;
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        try {
                            // The frame goes to a full-quality JPEG and is decoded back, because
                            // YuvImage offers no direct bitmap output. The transform then applies
                            // the input's rotation to the decoded size.
                            yuvImage.compressToJpeg(new Rect(0, 0, i14, i15), 100, byteArrayOutputStream);
                            byteArray = byteArrayOutputStream.toByteArray();
                        } catch (Throwable th2) {
                            try {
                                byteArrayOutputStream.close();
                            } catch (Throwable th3) {
                                th2.addSuppressed(th3);
                            }
                            throw th2;
                        }
                        byteArrayOutputStream.close();
                    } catch (IOException e2) {
                        Log.w("ImageConvertUtils", "Error closing ByteArrayOutputStream");
                        throw new MlKitException("Image conversion error from NV21 format", e2);
                    }
                    int length = byteArray.length;
                    Bitmap bitmapDecodeByteArray = BitmapFactory.decodeByteArray(byteArray, 0, length);
                    bitmapTransform = ImageConverter.transform(bitmapDecodeByteArray, i16, bitmapDecodeByteArray.getWidth(), bitmapDecodeByteArray.getHeight());
                } else {
                    Bitmap bitmap2 = inputImage.bitmap;
                    Preconditions.checkNotNull(bitmap2);
                    bitmapTransform = ImageConverter.transform(bitmap2, inputImage.rotation, inputImage.width, inputImage.height);
                }
                iD = 0;
            }
            com.google.android.gms.dynamic.IObjectWrapper objectWrapper = ObjectWrapper.wrap(bitmapTransform);
            int i17 = inputImage.width;
            int i18 = inputImage.height;
            zzd zzdVar = new zzd(i17, i18, 0, 0L, iD);
            zzl[] zzlVarArrZze = null;
            try {
                zzh zzhVar = (zzh) this.handle;
                Preconditions.checkNotNull(zzhVar);
                // A RemoteException from the binder call becomes an MlKitException. The recognizer
                // sees the original input width and height, whichever branch produced the bitmap.
                zzlVarArrZze = zzhVar.zze(objectWrapper, zzdVar);
            } catch (RemoteException e10) {
                throw new MlKitException("Failed to run legacy text recognizer.", e10);
            }
            zzv zzvVar = TextSupport.converter;
            SparseArray sparseArray = new SparseArray();
            // Raw lines are grouped by zzj into blocks and by zzk within a block. SparseArray
            // keeps keys sorted, so blocks and lines come out in key order. An append with a key
            // that already exists replaces the earlier line.
            for (zzl zzlVar : zzlVarArrZze) {
                SparseArray sparseArray2 = (SparseArray) sparseArray.get(zzlVar.zzj);
                if (sparseArray2 == null) {
                    sparseArray2 = new SparseArray();
                    sparseArray.append(zzlVar.zzj, sparseArray2);
                }
                sparseArray2.append(zzlVar.zzk, zzlVar);
            }
            zzbh zzbhVar = new zzbh();
            int i19 = 0;
            while (true) {
                // After the last group, the whole text is built by joining the block texts, and it
                // is returned together with the block list.
                if (i19 >= sparseArray.size()) {
                    zzbk zzbkVarZzb = zzbhVar.zzb();
                    String strZzb = zzvVar.zzb(zzbu.zza(zzbkVarZzb, new ValueFilter(22)));
                    return new RecognizedText(strZzb, zzbkVarZzb);
                }
                SparseArray sparseArray3 = (SparseArray) sparseArray.valueAt(i19);
                zzbh zzbhVar2 = new zzbh();
                for (int i20 = 0; i20 < sparseArray3.size(); i20++) {
                    zzbhVar2.zza((zzl) sparseArray3.valueAt(i20));
                }
                zzbk zzbkVarZzb2 = zzbhVar2.zzb();
                List listZza = zzbu.zza(zzbkVarZzb2, new IndexMapper(22));
                // The first line's box sets the block's origin and angle. Every line's corners are
                // measured in that line's rotated frame.
                zzf zzfVar2 = ((zzl) zzbkVarZzb2.get(0)).zzb;
                int i21 = Integer.MAX_VALUE;
                int i22 = Integer.MAX_VALUE;
                int i23 = Integer.MIN_VALUE;
                int i24 = Integer.MIN_VALUE;
                Iterator it = zzbkVarZzb2.listIterator(0);
                while (it.hasNext()) {
                    zzf zzfVar = ((zzl) it.next()).zzb;
                    double dSinFirst = Math.sin(Math.toRadians(zzfVar2.zze));
                    double dCosFirst = Math.cos(Math.toRadians(zzfVar2.zze));
                    // Rotate the line's origin into the block's unrotated frame.
                    Point origin = new Point(zzfVar.zza, zzfVar.zzb);
                    // Each line origin is shifted relative to the first line and rotated by minus
                    // the angle. Its width zzc and height zzd then give four unrotated corners,
                    // and min/max keeps the axis-aligned extent across all lines.
                    origin.offset(-zzfVar2.zza, -zzfVar2.zzb);
                    int originX = origin.x;
                    double originY = origin.y;
                    int iX = (int) (originX * dCosFirst + originY * dSinFirst);
                    origin.x = iX;
                    int iY = (int) (-originX * dSinFirst + originY * dCosFirst);
                    origin.y = iY;
                    Point[] pointArr = {origin, new Point(zzfVar.zzc + iX, iY), new Point(zzfVar.zzc + iX, zzfVar.zzd + iY), new Point(iX, iY + zzfVar.zzd)};
                    for (int i25 = 0; i25 < 4; i25++) {
                        Point point = pointArr[i25];
                        int i26 = point.x;
                        i21 = Math.min(i21, i26);
                        i23 = Math.max(i23, i26);
                        int i27 = point.y;
                        i22 = Math.min(i22, i27);
                        i24 = Math.max(i24, i27);
                    }
                }
                int i28 = zzfVar2.zza;
                int i29 = zzfVar2.zzb;
                double dSin = Math.sin(Math.toRadians(zzfVar2.zze));
                double dCos = Math.cos(Math.toRadians(zzfVar2.zze));
                // The extent's corners are rotated back by the angle and shifted to the first
                // line's origin. With angle 0, a first line at (10,20) sized 80x20 and a second at
                // (10,50) sized 100x20 give (10,20), (110,20), (110,70) and (10,70).
                Point[] pointArr2 = {new Point(i21, i22), new Point(i23, i22), new Point(i23, i24), new Point(i21, i24)};
                for (int i30 = 0; i30 < 4; i30++) {
                    Point point2 = pointArr2[i30];
                    int i31 = point2.x;
                    int i32 = point2.y;
                    point2.x = (int) ((i31 * dCos) - (i32 * dSin));
                    point2.y = (int) ((i31 * dSin) + (i32 * dCos));
                    point2.offset(i28, i29);
                }
                List listAsList = Arrays.asList(pointArr2);
                String strZzb2 = zzvVar.zzb(zzbu.zza(listZza, new ValueMapper(22)));
                Rect rectBoundingRect = e_2.V(listAsList);
                HashMap map = new HashMap();
                Iterator it2 = listZza.iterator();
                while (it2.hasNext()) {
                    // Counts how many lines carry each language tag. The block's language is the
                    // tag chosen by TextSupport.comparator, or "und" when there are no entries or
                    // zzy.zzb rejects the choice.
                    String str = (String) ((RecognizedLine) it2.next()).language;
                    int count = map.containsKey(str) ? (Integer) map.get(str) : 0;
                    map.put(str, Integer.valueOf(count + 1));
                }
                Set setEntrySet = map.entrySet();
                String strZzb3;
                if (setEntrySet.isEmpty() || zzy.zzb(strZzb3 = (String) ((Map.Entry) Collections.max(setEntrySet, TextSupport.comparator)).getKey())) {
                    strZzb3 = "und";
                }
                zzbhVar.zza(new RecognizedBlock(strZzb2, rectBoundingRect, listAsList, strZzb3, listZza));
                i19++;
            }
        } catch (Throwable th4) {
            throw rethrow(th4);
        }
    }

    public void commit() throws IOException {
        // Hands this editor back to its cache with false as the flag.
        DiskCache.complete((DiskCache) this.handle, this, false);
    }

    /**
     * Only the editor currently attached to the entry may ask for its file. Any other caller gets
     * IllegalStateException.
     */
    public File getFile() {
        File file;
        synchronized (((DiskCache) this.handle)) {
            DiskEntry diskEntry = (DiskEntry) this.source;
            if (diskEntry.editor != this) {
                throw new IllegalStateException();
            }
            // For a new entry, value 0 is flagged as written. The cache directory is created under
            // the same lock, so the returned path has a parent directory.
            if (!diskEntry.readable) {
                ((boolean[]) this.pending)[0] = true;
            }
            file = diskEntry.files[0];
            ((DiskCache) this.handle).directory.mkdirs();
        }
        return file;
    }

    /**
     * Sets active and clears every collected target through Glide, all under the list's lock, then
     * empties the list so a later call does nothing.
     */
    public void drainListeners() {
        synchronized (((ArrayList) this.pending)) {
            this.active = true;
            Iterator it = ((ArrayList) this.pending).iterator();
            while (it.hasNext()) {
                Glide.with((Context) this.handle).clear((Target) it.next());
            }
            ((ArrayList) this.pending).clear();
        }
    }

    /**
     * Returns false and schedules nothing when the cache reports false. Otherwise it sets the mark
     * while keeping the same cache object, then tries to schedule one write task.
     */
    public boolean register(String str, String str2) {
        synchronized (this) {
            ByteCache byteCache = (ByteCache) ((AtomicMarkableReference) this.source).getReference();
            if (!byteCache.isCached(str, str2)) {
                return false;
            }
            AtomicMarkableReference atomicMarkableReference = (AtomicMarkableReference) this.source;
            atomicMarkableReference.set((ByteCache) atomicMarkableReference.getReference(), true);
        }
        TaskWrapper taskWrapper = new TaskWrapper(this, 27);
        AtomicReference atomicReference = (AtomicReference) this.pending;
        // The compare-and-set installs the new task only when the slot is empty. If another task
        // already sits there, it returns true without queueing a duplicate. A failure that finds
        // the slot empty again is retried.
        while (!atomicReference.compareAndSet(null, taskWrapper)) {
            if (atomicReference.get() != null) {
                return true;
            }
        }
        ((Dispatcher) ((FileStore) this.handle).dispatcher).queue.enqueue(taskWrapper);
        return true;
    }

    /**
     * The first task runs at once and sets active. Tasks submitted while active is true are queued
     * under the lock, and release starts them one at a time in FIFO order.
     */
    public void execute(Runnable runnable, Executor executor) {
        synchronized (this.source) {
            if (this.active) {
                ((ArrayDeque) this.pending).add(new ReportSession(runnable, executor));
                return;
            }
            this.active = true;
        }
        executeSafely(runnable, executor);
    }

    @Override
    public Object get() {
        // Blocks re-entry only while a build is in progress. The finally block clears the flag, so
        // separate calls in sequence each build a new registry.
        if (this.active) {
            throw new IllegalStateException("Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!");
        }
        Trace.beginSection("Glide registry");
        this.active = true;
        try {
            return RegistryFactory.createAndInitRegistry((Glide) this.source, (List) this.pending, (AppGlideModule) this.handle);
        } finally {
            this.active = false;
            Trace.endSection();
        }
    }

    /**
     * If the executor rejects the task, release is called at once, so the next queued task still
     * runs, or active is cleared when the queue is empty.
     */
    public void executeSafely(Runnable runnable, Executor executor) {
        SafeRunnable safeRunnable = new SafeRunnable(this, runnable, 15);
        try {
            executor.execute(safeRunnable);
        } catch (RejectedExecutionException unused) {
            release();
        }
    }

    @Override
    public void loadModule() throws MlKitException {
        Context context = (Context) this.source;
        // Does nothing once a recognizer exists. The module is loaded with remote preference, and
        // the creator is built from the Context and the options held in pending.
        if (((zzh) this.handle) == null) {
            try {
                this.handle = zzj.zza(DynamiteModule.load(context, DynamiteModule.PREFER_REMOTE, "com.google.android.gms.vision.dynamite").instantiate("com.google.android.gms.vision.text.ChimeraNativeTextRecognizerCreator")).zzd(ObjectWrapper.wrap(context), (zzp) this.pending);
                // A null recognizer means the module is not yet on the device. The active flag
                // limits the log and the CrashReporter.init call to the first such attempt per
                // instance.
                if (((zzh) this.handle) == null && !this.active) {
                    Log.d("LegacyTextDelegate", "Request OCR optional module download.");
                    CrashReporter.init(context);
                    this.active = true;
                }
            } catch (RemoteException e2) {
                throw new MlKitException("Failed to create legacy text recognizer.", e2);
            } catch (DynamiteModule.LoadingException e9) {
                throw new MlKitException("Failed to load deprecated vision dynamite module.", e9);
            }
        }
    }

    @Override
    public void release() {
        switch (this.mode) {
            // In mode 2 this hands off to the next queued task, taken under the lock but started
            // outside it. An empty queue clears active, so the next execute call runs directly.
            case 2: {
                ReportSession reportSession;
                synchronized (this.source) {
                    if (((ArrayDeque) this.pending).isEmpty()) {
                        this.active = false;
                        return;
                    }
                    reportSession = (ReportSession) ((ArrayDeque) this.pending).remove();
                }
                Executor executor = reportSession.executor;
                executeSafely(reportSession.runnable, executor);
                return;
            }
            default: {
                // Other modes free the native recognizer and null the handle, so the next
                // recognize loads it again. A failed release is logged, and the handle is cleared
                // anyway.
                zzh zzhVar = (zzh) this.handle;
                if (zzhVar != null) {
                    try {
                        zzhVar.zzd();
                    } catch (RemoteException e2) {
                        Log.e("LegacyTextDelegate", "Failed to release legacy text recognizer.", e2);
                    }
                    this.handle = null;
                }
                return;
            }
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th2) throws T {
        // T is inferred as RuntimeException at the call site, and the erased cast does no check at
        // runtime, so checked throwables pass through unchanged. Callers write throw rethrow(...)
        // so the compiler treats that path as ending.
        throw (T) th2;
    }
}
