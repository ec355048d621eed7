package com.brimevel.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Provides methods to cache and easily use images for the different elements of a layout
 */
public class ImageLoader {
	
	public static final String TAG = "ImageLoader";
	
	/**
	 * Context for this ImageLoader instance (generally its activity)
	 */
	private Context context;
	
	/**
	 * Path to the locally stored files
	 */
	private String localStorageImagesPath;
	
	/**
	 * True if the search of an image must be done inside assets if the file isn't found in the local storage (false by default)
	 */
	private boolean searchInAssets;
	
	/**
	 * SparseArray containing the cached bitmaps for the images pointed by resource ids
	 */
	private SparseArray<Bitmap> bitmapsForImagesWithIds;

	/**
	 * Map containing the cached bitmaps for the images pointed by filenames
	 */
	private Map<String, Bitmap> bitmapsForImagesWithNames;
	
	/**
	 * Constructor
	 * @param context Context for this ImageLoader instance (generally its activity)
	 * @param localStorageImagesPath Path to the locally stored files
	 */
	public ImageLoader(Context context, String localStorageImagesPath){
		// Both caches stay null until the first load or addBitmap call.
		this.localStorageImagesPath = localStorageImagesPath;
		this.context = context;
		this.searchInAssets = false;
	}
	
	/**
	 * Only affects later cache misses; names already cached are returned as they are.
	 */
	public void setSearchInAssets(boolean searchInAssets){
		this.searchInAssets = searchInAssets;
	}
	
	/**
	 * Loads the image pointed by its resource id as the background of the specified view.
	 * Reuses the bitmap if already loaded or stores it in a bitmapsForImagesWithIds for further uses.
	 * @param imageResourceId Resource id of the image to load
	 * @param view View on which the image must be set as background
	 * @return true if the image is loaded correctly; else false (the system has run out of memory)
	 */
	public boolean loadImageBackground(int imageResourceId, View view){
		// Resource-id images are cached under the id alone, so a later call with a different view
		// reuses the bitmap loaded for the first view.
		Log.i(TAG,"loadImageBackground(int, View)");
		boolean ok = true;
		try{
			Bitmap bitmap = getBitmap(imageResourceId,view);
			view.setBackground(new BitmapDrawable(context.getResources(),bitmap));
		}
		catch(OutOfMemoryError e){
			Log.e(TAG,"out of memory");
			ok = false;
		}
		return ok;
	}
	
	/**
	 * Loads the image pointed by its resource id as the background of the specified view.
	 * The image can be a NinePatch drawable that can auto-adapted in function of its content or as a classical drawable if not
	 * Note that the .9.png files must be edited with black pixel lines corresponding to the rules of the NinePatch drawables
	 * @param imageResourceId Resource id of the image to load
	 * @param view View on which the image must be set as background
	 * @return true if the image is loaded correctly; else false (the system has run out of memory)
	 */
	public boolean loadNinePatchBackground(int imageResourceId, ImageView view){
		Log.i(TAG,"loadNinePatchBackground(int, View)");
		boolean ok = true;
		try{
			Bitmap bitmap = getBitmap(imageResourceId,view);
			
			byte[] chunk = bitmap.getNinePatchChunk();
			Drawable drawable = null;
			// A plain bitmap has no nine-patch chunk, and isNinePatchChunk rejects it, so the
			// image falls back to a plain BitmapDrawable.
			if(NinePatch.isNinePatchChunk(chunk)){
				// The empty Rect gives the drawable zero padding, so the view's content is not
				// inset by the image's padding area.
				drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
			}
			else{
				drawable = new BitmapDrawable(bitmap);
			}
			view.setBackground(drawable);
		}
		catch(OutOfMemoryError e){
			Log.e(TAG,"out of memory");
			ok = false;
		}
		return ok;
	}
		
	/**
	 * Loads an image stored locally as the background of the specified view.
	 * Reuses the bitmap if already loaded or stores it in bitmapsForImagesWithNames for further uses.
	 * @param filename Name of the file to load
	 * @param view View on which the image must be set as background
	 * @return true if the image is loaded correctly; else false (the file is not found or the system has run out of memory)
	 */
	public boolean loadImageBackground(String filename, View view){
		Log.i(TAG,"loadImageBackground(String, View)");
		boolean ok = true;
		try{
			Bitmap bitmap = getBitmapWithName(filename,view);
			if(bitmap == null) return false;
			view.setBackground(new BitmapDrawable(context.getResources(),bitmap));
		}
		catch(OutOfMemoryError e){
			Log.e(TAG,"out of memory");
			ok = false;
		}
		return ok;
	}
	
	/**
	 * Sets the image pointed by its resource id as an image source for the specified ImageView.
	 * Reuses the bitmap if already loaded or stores it in bitmapsForImagesWithIds for further uses.
	 * @param imageResourceId Resource id of the image to load
	 * @param view View on which the image must be set as source 
	 * @return	true if the image is loaded correctly; else false (the system has run out of memory)
	 */
	public boolean loadImageSource(int imageResourceId, ImageView view){
		Log.i(TAG,"loadImageSource(int, ImageView)");
		boolean ok = true;
		try{
			Bitmap bitmap = getBitmap(imageResourceId,view);
			view.setImageDrawable(new BitmapDrawable(context.getResources(),bitmap));
		}
		catch(OutOfMemoryError e){
			Log.e(TAG,"out of memory");
			ok = false;
		}
		return ok;
	}
	
	public boolean loadImageSource(String filename, ImageView view){
		return loadImageSource(filename, view, false);
	}
	
	/**
	 * Sets an image loaded from the locally stored files as an image source for the specified ImageView.
	 * Reuses the bitmap if already loaded or stores it in bitmapsForImagesWithNames for further uses.
	 * @param filename Name of the file to load
	 * @param view View on which the image must be set as source 
	 * @param drawRoundedCorners	Whether or not to draw rounded corners to the image
	 * @return	true if the image is loaded correctly; else false (the file is not found or the system has run out of memory)
	 */
	public boolean loadImageSource(String filename, ImageView view, boolean drawRoundedCorners){
		Log.i(TAG,"loadImageSource(String, ImageView, boolean");
		boolean ok = true;
		try{
			Bitmap bitmap = getBitmapWithName(filename, view);
			if(bitmap == null) return false;
			Log.d("taille de bitmap",bitmap.getWidth()+"-----"+bitmap.getHeight());
			if(drawRoundedCorners){
				// The rounding runs after the cache lookup, on every call, while the cache keeps
				// the bitmap that getBitmapWithName returned.
				bitmap = BitmapUtils.getRoundedCornerBitmap(bitmap, 100);
			}
			view.setImageDrawable(new BitmapDrawable(context.getResources(),bitmap));
		}
		catch(OutOfMemoryError e){
			Log.e(TAG,"out of memory");
			ok = false;
		}
		return ok;
	}
	
	/**
	 * Returns the bitmap loaded for a resource id
	 * @param resourceID
	 * @return	Bitmap loaded for the resource id; null if it hasn't been loaded yet
	 */
	public Bitmap getBitmap(int resourceID){
		return bitmapsForImagesWithIds == null ? null : bitmapsForImagesWithIds.get(resourceID);
	}
	
	/**
	 * Loads the image pointed by its resource id into the specified view.
	 * Reuses the bitmap if already loaded or stores it in bitmapsForImagesWithIds for further uses.
	 * @param imageResourceID Resource id of the image to load
	 * @param view View in which the image is to be loaded
	 * @return the loaded bitmap
	 * @throws OutOfMemoryError if the system has run out of memory while trying to load the file
	 */
	private Bitmap getBitmap(int imageResourceID, View view) throws OutOfMemoryError{
		Bitmap bitmap = null;
		
		// The cache is created lazily, so a null map means nothing has been loaded yet and the
		// lookup is skipped.
		if(bitmapsForImagesWithIds == null){
			bitmapsForImagesWithIds = new SparseArray<Bitmap>();
		}
		else{
			bitmap = bitmapsForImagesWithIds.get(imageResourceID);
		}
		
		if(bitmap == null){
			bitmap = BitmapUtils.loadToViewFromResource(context.getResources(), imageResourceID, view);
			bitmapsForImagesWithIds.append(imageResourceID, bitmap);
		}
		else{
			Log.i(TAG,"Bitmap reused");
		}
			
		return bitmap;
	}
	
	/**
	 * Loads the image pointed by its local file name into the specified view.
	 * Reuses the bitmap if already loaded or stores it in bitmapsForImagesWithNames for further uses.
	 * @param filename Name of the file stored locally
	 * @param view View in which the image is to be loaded
	 * @return Bitmap loaded
	 * @throws OutOfMemoryError if the system has run out of memory while trying to load the file
	 */
	private Bitmap getBitmapWithName(String filename, View view) throws OutOfMemoryError{
		Bitmap bitmap = null;
		
		if(bitmapsForImagesWithNames == null){
			bitmapsForImagesWithNames = new HashMap<String, Bitmap>();
		}
		else{
			bitmap = bitmapsForImagesWithNames.get(filename);
		}
		if(bitmap == null){
			// The path is a plain concatenation, so localStorageImagesPath must end with a
			// separator; "/data/img/" + "a.png" gives "/data/img/a.png".
			bitmap = BitmapUtils.loadToViewFromFile(localStorageImagesPath+filename, view);
			
			// Assets are tried only after the local file fails and only when
			// setSearchInAssets(true) was called.
			if(bitmap == null && searchInAssets){
				bitmap = BitmapUtils.loadToViewFromAssets(filename, view);
			}
			
			// Only successful loads are cached, so a missing file is looked up again on every
			// call.
			if(bitmap != null){
				bitmapsForImagesWithNames.put(filename,bitmap);
			}
		}
		else{
			Log.i(TAG,"Bitmap reused");
		}
		return bitmap;
	}
	
	/**
	 * Recycles all the images stored as bitmaps
	 */
	public void recycleAllImages(){
		Log.i(TAG,"recycleAllImages()");
		this.recycleAllImagesWithIds();
		this.recycleAllImagesWithNames();
		// Runs after both caches are recycled and emptied, so the collector can reclaim the
		// released bitmaps.
		System.gc();
	}
	
	/**
	 * Recycles the images stored as bitmaps with resource ids
	 */
	public void recycleAllImagesWithIds(){
		Log.i(TAG,"recycleAllImagesWithIds()");
		if(this.bitmapsForImagesWithIds != null){
			int size = bitmapsForImagesWithIds.size();
			// Recycled bitmaps must no longer be drawn, so views still showing one of these images
			// need a new image first.
			for(int i=0; i<size; i++){
				Bitmap b = bitmapsForImagesWithIds.valueAt(i);
				if(b != null && !b.isRecycled()){
					b.recycle();
				}
			}
			bitmapsForImagesWithIds.clear();
		}
	}
	
	/**
	 * Recycles the images stored as bitmaps with names
	 */
	public void recycleAllImagesWithNames(){
		Log.i(TAG,"recycleAllImagesWithNames()");
		if(this.bitmapsForImagesWithNames != null){
			for(Bitmap b : this.bitmapsForImagesWithNames.values()){
				if(b != null && !b.isRecycled()){
					b.recycle();
				}
			}
			this.bitmapsForImagesWithNames.clear();
		}
	}
	
	/**
	 * Recycles the images with resource ids stored as bitmaps and contained in the set passed as parameter
	 * @param imageResourceIds	List of resource ids of the images to be recycled
	 */
	public void recycleImagesWithIdsInList(Set<Integer> imageResourceIds){
		Log.i(TAG,"recycleImagesWithIdsInList()");
		Bitmap bitmap;
		if(this.bitmapsForImagesWithIds != null && imageResourceIds != null){
			// Each id is unboxed, so a null element in the set throws a NullPointerException.
			for(int id : imageResourceIds){
				bitmap = bitmapsForImagesWithIds.get(id);
				// An entry whose bitmap is null or already recycled stays in the cache.
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
					bitmapsForImagesWithIds.remove(id);
				}
			}
		}
	}
	
	/**
	 * Recycles the images with resource ids stored as bitmaps and NOT contained in the set passed as parameter
	 * @param imageResourceIds	List of resource ids of the images <strong>NOT</strong> to be recycled
	 */
	public void recycleImagesWithIdsNotInList(Set<Integer> imageResourceIds){
		Log.i(TAG,"recycleImagesWithIdsNotInList()");
		Bitmap bitmap;
		if(this.bitmapsForImagesWithIds != null && imageResourceIds != null){
			int size = bitmapsForImagesWithIds.size();
			// Walks from the end so that removing the entry at index i doesn't shift the entries
			// still to be visited.
			for(int i=size-1; i>=0; i--){
				int key = bitmapsForImagesWithIds.keyAt(i);
				if(!imageResourceIds.contains(key)){
					bitmap = bitmapsForImagesWithIds.valueAt(i);
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
					}
					// The entry is removed whether or not its bitmap needed recycling, so only ids
					// in the set remain afterwards.
					bitmapsForImagesWithIds.remove(key);
				}
			}
		}
	}
	
	/**
	 * Recycles the images with local file names stored as bitmaps and contained in the set passed as parameter
	 * @param imageNames	List of names of the images to be recycled
	 */
	public void recycleImagesWithNamesInList(Set<String> imageNames){
		Log.i(TAG,"recycleImagesWithNamesInList()");
		Bitmap bitmap;
		if(this.bitmapsForImagesWithNames != null && imageNames != null){
			for(String imageName : imageNames){
				if(bitmapsForImagesWithNames.keySet().contains(imageName)){
					bitmap = bitmapsForImagesWithNames.get(imageName);
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
						// As with ids, an entry whose bitmap is null or already recycled stays in
						// the map.
						bitmapsForImagesWithNames.remove(imageName);
					}
				}
			}
		}
	}
	
	/**
	 * Recycles the images with local file names stored as bitmaps and NOT contained in the set passed as parameter
	 * @param imageNames	List of names of the images <strong>NOT</strong> to be recycled
	 */
	public void recycleImagesWithNamesNotInList(Set<String> imageNames){
		Log.i(TAG,"recycleImagesWithNamesNotInList()");
		Bitmap bitmap;
		if(this.bitmapsForImagesWithNames != null && imageNames != null){
			Set<String> keys = this.bitmapsForImagesWithNames.keySet();
			// removal goes through the iterator so the map can shrink while being walked
			Iterator<String> keyIterator = keys.iterator();
			while(keyIterator.hasNext()){
				String key = keyIterator.next();
				if(!imageNames.contains(key)){
					bitmap = this.bitmapsForImagesWithNames.get(key);
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle();
					}
					keyIterator.remove();
				}
			}
		}
	}
	
	/**
	 * Allows to add manually a bitmap which is mapped with a resource id
	 * @param resourceID	Resource id of the bitmap to set
	 * @param bitmap	Bitmap to map with the resource id
	 */
	public void addBitmap(int resourceID, Bitmap bitmap){
		if(this.bitmapsForImagesWithIds == null){
			this.bitmapsForImagesWithIds = new SparseArray<Bitmap>();
		}
		// Replaces any bitmap already stored for this id without recycling it, and the recycle
		// methods can no longer reach the old one.
		this.bitmapsForImagesWithIds.put(resourceID, bitmap);
	}
	
	/**
	 * Allows to add manually a bitmap which is mapped with a local file name
	 * @param filename	Name of the bitmap file
	 * @param bitmap	Bitmap to map with the name of the file
	 */
	public void addBitmap(String filename, Bitmap bitmap){
		if(this.bitmapsForImagesWithNames == null){
			this.bitmapsForImagesWithNames = new HashMap<String, Bitmap>();
		}
		// Replaces any bitmap already stored for this name without recycling it, and the recycle
		// methods can no longer reach the old one.
		this.bitmapsForImagesWithNames.put(filename, bitmap);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Later drawables are built with this context's resources; bitmaps already cached are kept.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public String getLocalStorageImagesPath() {
		return localStorageImagesPath;
	}

	/**
	 * Cached names are keyed by file name only, so bitmaps loaded under the previous path are
	 * still returned.
	 */
	public void setLocalStorageImagesPath(String localStorageImagesPath) {
		this.localStorageImagesPath = localStorageImagesPath;
	}

	/**
	 * Returns the live cache, which is null before the first load; changes to it change what this
	 * loader reuses and recycles.
	 */
	public SparseArray<Bitmap> getBitmapsForImagesWithIds() {
		return bitmapsForImagesWithIds;
	}

	public void setBitmapsForImagesWithIds(
			SparseArray<Bitmap> bitmapsForImagesWithIds) {
		// The given array becomes the cache itself, so the recycle methods will recycle the
		// bitmaps it holds.
		this.bitmapsForImagesWithIds = bitmapsForImagesWithIds;
	}

	public Map<String, Bitmap> getBitmapsForImagesWithNames() {
		return bitmapsForImagesWithNames;
	}

	public void setBitmapsForImagesWithNames(
			Map<String, Bitmap> bitmapsForImagesWithNames) {
		// The given map becomes the cache itself, so the recycle methods will recycle the bitmaps
		// it holds.
		this.bitmapsForImagesWithNames = bitmapsForImagesWithNames;
	}
	
}
