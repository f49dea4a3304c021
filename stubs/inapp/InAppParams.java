package inapp;

import app.inapp.view.ContainerParams;

/** Stand-in for the SDK's in-app container placement under the name the popup uses (a renamed library internal). */
public final class InAppParams extends ContainerParams {
}
