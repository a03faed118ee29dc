/*
 * Supplies photo lists from two sources: scanFiles lists the non-empty files in the storage photo
 * directory into scannedFiles, while getGroupedPhotos and getAllPhotos read every PhotoInfo record
 * stored through LitePal. getGroupedPhotos builds one flat list in which a header entry carrying a
 * date key from DateUtils.formatDate precedes the records with that key. Both lists are fields
 * reused across calls, so a caller holding one sees it change on the next scan or grouping. A
 * single shared instance is reached through Companion and Holder.
 */
package app.ads.manager;

import app.ads.util.DateUtils;
import app.core.common.base.util.StorageUtils;

import com.obrilor.photodownloader.tad.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.litepal.LitePal;

public final class PhotoRepository {

    public static final Companion Companion = new Companion();
    @NotNull
    public final ArrayList<PhotoInfo> scannedFiles = new ArrayList<>();
    @NotNull
    public final ArrayList<PhotoInfo> groupedPhotos = new ArrayList<>();

    public PhotoRepository() {
    }

    @NotNull
    public static PhotoRepository getInstance() {
        return Companion.getInstance();
    }

    @NotNull
    public final ArrayList<PhotoInfo> getScannedFiles() {
        return this.scannedFiles;
    }

    public final void reload() {
        scanFiles();
    }

    @NotNull
    public final List<PhotoInfo> getGroupedPhotos() {
        // The same field is cleared, rebuilt and returned on every call.
        groupedPhotos.clear();
        LinkedHashMap<String, List<PhotoInfo>> map = new LinkedHashMap<>();
        ArrayList<String> dateList = new ArrayList<>();
        List<PhotoInfo> localPhotos = LitePal.findAll(PhotoInfo.class);
        // Sorted by PhotoInfo's own ordering; date keys are collected in first-seen order, so
        // groups follow that sort.
        Collections.sort(localPhotos);
        for (PhotoInfo photo : localPhotos) {
            String yearMonth = DateUtils.INSTANCE.formatDate(photo.getCreateTime());
            if (!dateList.contains(yearMonth)) {
                dateList.add(yearMonth);
            }
        }
        // Each key rescans every record, so 3 keys and 100 records mean 300 formatDate calls here.
        for (String yearMonth : dateList) {
            ArrayList<PhotoInfo> monthGroup = new ArrayList<>();
            for (PhotoInfo photo : localPhotos) {
                if (Objects.equals(yearMonth, DateUtils.INSTANCE.formatDate(photo.getCreateTime()))) {
                    monthGroup.add(photo);
                }
            }
            map.put(yearMonth, monthGroup);
        }

        for (String date : map.keySet()) {
            // header entry carrying the date, followed by the photos of that date
            PhotoInfo info = new PhotoInfo();
            // Header entries use type 3, while scanned files use type 1.
            info.setType(3);
            info.setName(date);
            this.groupedPhotos.add(info);
            ArrayList<PhotoInfo> photos = this.groupedPhotos;
            List<PhotoInfo> list = map.get(date);
            if (list != null) {
                photos.addAll(list);
            } else {
                throw new NullPointerException();
            }
        }
        return this.groupedPhotos;
    }

    @NotNull
    public final List<PhotoInfo> getAllPhotos() {
        // Unlike getGroupedPhotos, this returns a fresh sorted list on each call.
        List<PhotoInfo> localPhotos = LitePal.findAll(PhotoInfo.class);
        Collections.sort(localPhotos);
        return localPhotos;
    }

    /**
     * Each reload lists the folder afresh. A missing directory or a failed listing leaves the
     * list unchanged.
     */
    public final void scanFiles() {
        File[] files;
        File photoDir = new File(StorageUtils.Companion.getPhotoDir());
        // listFiles returns null when the path is not a readable directory, and clearing happens
        // only after a successful listing.
        if (photoDir.exists() && (files = photoDir.listFiles()) != null) {
            this.scannedFiles.clear();
            int length = files.length;
            for (int i = 0; i < length; ++i) {
                File file = files[i];
                if (file.length() == 0) {
                    // an empty file (a cancelled camera capture) is no searched image
                    continue;
                }
                PhotoInfo photoInfo = new PhotoInfo();
                String name = file.getName();
                photoInfo.setName(name);
                String path = file.getPath();
                photoInfo.setPath(path);
                photoInfo.setSize(file.length());
                // The file's last-modified time serves as its creation time.
                photoInfo.setCreateTime(file.lastModified());
                photoInfo.setType(1);
                this.scannedFiles.add(photoInfo);
            }
            // Sorted by PhotoInfo's own ordering, as the stored records are.
            Collections.sort(scannedFiles);
        }
    }

    /**
     * Companion.getInstance goes through holder.getInstance to instance, which the JVM creates
     * once when Holder is first initialized.
     */
    public static final class Holder {
        @NotNull
        public static final Holder holder = new Holder();

        @NotNull
        public final PhotoRepository getInstance() {
            return instance;
        }


        @NotNull
        public static final PhotoRepository instance = new PhotoRepository();
    }

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final PhotoRepository getInstance() {
            return PhotoRepository.Holder.holder.getInstance();
        }
    }
}
