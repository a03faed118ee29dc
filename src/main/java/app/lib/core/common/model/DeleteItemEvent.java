package app.lib.core.common.model;

/** Posted when a photo is deleted, so the lists showing it reload. */
public final class DeleteItemEvent {
}
