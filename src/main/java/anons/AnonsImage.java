package anons;

import android.content.Context;
import android.widget.ImageView;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageReference;
import com.pl.ajoinfinity.gejanonsepolska.activities.showAnons.ShowAnonsActivity;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import java.io.File;

import app.ui.BitmapUtils;

/**
 * One image of an anons (thumbnail or full image), kept in the app's files directory under its
 * server file name and downloaded from storage when it is not there yet.
 */
public final class AnonsImage {
    public enum Status {
        NOT_AVAILABLE,
        AVAILABLE
    }

    /**
     * ADMIN loads the not yet published copy; any other page type the published one.
     */
    public ShowAnonsActivity.PageType pageType = ShowAnonsActivity.PageType.SHOW_ANONS;

    private final Anons anons;
    private final Context context;
    private final Anons.ImageFileType fileType;
    private Status status = Status.NOT_AVAILABLE;

    public AnonsImage(Anons anons, Context context, Anons.ImageFileType fileType) {
        this.anons = anons;
        this.context = context;
        this.fileType = fileType;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Shows the local file at once and returns null; otherwise starts its download under
     * storageRoot and returns that task, showing the file when it arrives.
     */
    public FileDownloadTask loadInto(ImageView imageView, StorageReference storageRoot) {
        String serverFileName = anons.getFileName(fileType);
        File file = new File(context.getFilesDir(), serverFileName);
        if (file.exists()) {
            show(imageView, file);
            return null;
        }
        Anons.ImageVisibility visibility = pageType == ShowAnonsActivity.PageType.ADMIN
                ? Anons.ImageVisibility.NOT_PUBLISHED
                : Anons.ImageVisibility.PUBLISHED;
        FileDownloadTask task = storageRoot.child(anons.getImageStorageString(serverFileName, visibility)).getFile(file);
        task.addOnSuccessListener(snapshot -> show(imageView, file));
        return task;
    }

    private void show(ImageView imageView, File file) {
        imageView.setImageBitmap(BitmapUtils.fileToBitmap(file));
        status = Status.AVAILABLE;
    }
}
