/*
 * Adds no members to SourceProvider; it only gives that contract a distinct type.
 */
package app.playerapi;

import app.player.source.SourceProvider;

public interface StreamSource extends SourceProvider {
}
