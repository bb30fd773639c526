/*
 * Collects a person's profile (nickname, gender, age, cooling and heating temperatures, wind
 * speed, wind mode, priority, character) and either registers it with the camera or modifies an
 * existing entry. With no "Name" extra, the form opens empty at once and commit registers. With a
 * name, initP2P queries person info, then face info; GetImageTask downloads one face image, and
 * only then does the loading page build the form from that person. On commit, RegistTask or
 * ModifyTask pushes each path in mFacePathList to the camera one at a time, polling the shared
 * isUpload flag and uploadSuccessCount that callbacks update, and submits the profile only when
 * every upload counted. Results arrive through the P2pCallback, which shows toasts and opens
 * FaceIdentifyActivityBrimeTec on success.
 */
package brimetec.acticity.faceactivity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralbevik.MyApplication;
import com.ralbevik.headpage.R;
import com.qihoo.iotsdk.api.CameraCmdApi;
import com.qihoo.iotsdk.api.Head;
import com.qihoo.iotsdk.api.UploadResult;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

import brimetec.acticity.ToolBarActivityBrimeTec;
import brimetec.config.DeviceConfig;
import brimetec.util.FileUtil2;
import brimetec.util.Logger;
import brimetec.util.CharacterUtil;
import brimetec.util.ErrorCodeUtil;
import brimetec.widget.LoadingPage2;
import brimetec.widget.LoadingPage2.LoadingState;
import brimetec.p2p.P2pCommand;
import brimetec.p2p.P2pCallback;
import brimetec.listener.MainThreadHandler;
import brimetec.p2p.entity.FaceInfo;
import brimetec.p2p.entity.Person;

import org.json.JSONObject;

/**
 * Hosts the form on a LoadingPage2 whose success view is inflated lazily, so the field views stay
 * null until createSuccessView runs. Each row opens an editor screen whose result text is written
 * back into its TextView, and commit parses those texts back into numbers.
 */
@SuppressWarnings("deprecation")
public class TypeInActivityBrimeTec extends ToolBarActivityBrimeTec implements
		View.OnClickListener {

	private RelativeLayout head_head_rl;// 相册
	private TextView gender_tv;// 性别
	private TextView age_tv;
	private RelativeLayout head_gender_rl, head_age_rl; // 性别
	private TextView blow_tv;// 模式的个人风速
	private RelativeLayout head_nick_rl, head_blow_rl;
	private TextView nick_tv;
	private TextView temp_cool_tv;// 制冷
	private RelativeLayout head_cool_temp_rl;
	private ImageView head_im;
	private TextView temp_heat_tv;// 制热
	private RelativeLayout head_heat_temp_rl;
	private TextView smart_blow_tv;// 智能模式
	private RelativeLayout head_smart_blow_rl;
	private TextView priority_tv;// 优先
	private RelativeLayout head_priority_rl;
	private TextView character_tv;// 特点
	private RelativeLayout head_character_rl, commit_rl_btn;
	private TextView commit_tv;

	/**
	 * Request codes for the editor screens, matched again in onActivityResult; they must stay
	 * distinct from each other and from 66, which onActivityResult reads as the image selector's
	 * result.
	 */
	public static final int NICK_EDIT = 0;
	public static final int GENDER_EDIT = 1;
	public static final int TEMP_COOL_EDIT = 2;

	public static final int TEMP_HEAT_EDIT = 3;
	public static final int MODE_EDIT = 4;

	public static final int SMART_MODE_EDIT = 5;
	public static final int AGE_EDIT = 6;
	public static final int CHARACTER_EDIT = 7;
	public static final int PRIORITY_EDIT = 8;

	Calendar calendar = Calendar.getInstance();

	/**
	 * Local face image paths, replaced from the FACEPATH extra in getLayoutView. Both upload tasks
	 * walk it in order, and the final upload count is compared against its size.
	 */
	private ArrayList<String> mFacePathList = new ArrayList<>();
	/**
	 * 判断是否正在上传
	 */
	private volatile boolean isUpload = false;
	/**
	 * 上传的图片个数计数
	 */
	private volatile int uploadSuccessCount = 0;
	/**
	 * 图片存储路径
	 */
	private String bitmapPath;
	/**
	 * 分组
	 */
	private String mGroup = "home";
	/**
	 * 姓名
	 */
	private String mPersonName;

	/**
	 * Raised by GetImageTask just before pullFile and cleared by the pull callback on the UI
	 * thread; the background thread polls it every 100 ms.
	 */
	private volatile boolean isDownloading = false;
	/**
	 * Records whether the last pull succeeded; initSuccessViewLoard shows downPath only when this
	 * is true.
	 */
	private volatile boolean isDOWNOK = false;
	/**
	 * Empty until onDownloaded; stays empty when fewer than two face infos came back, so the
	 * avatar is not replaced.
	 */
	private String downPath = "";

	/**
	 * 第一次注册
	 */
	private boolean isFirst = true;

	/**
	 * 注册task
	 */
	private RegistTask mRegistTask;
	/**
	 * modifyTask
	 */
	private ModifyTask mModifyTask;
	/**
	 * 获取face图；
	 */
	private GetImageTask mGetIamgeTask;
	private GridView gvFaceList;
	private View successView;
	/**
	 * Moves to SUCCESS (which builds the form) from initView or onDownloaded, and to ERROR from
	 * failed queries or command errors.
	 */
	public LoadingPage2 loadingPage;

	/**
	 * Shared progress dialog for registering, modifying and loading. Its dismiss listener calls
	 * cancelTask, so any dismissal also cancels a task still marked running.
	 */
	public ProgressDialog dialog;
	/**
	 * Created only when MyApplication.enabled is true; the tasks and dialog buttons use it without
	 * a null check.
	 */
	P2pCommand mP2pCommand;
	/**
	 * Set by onQueryPersonInfo in edit mode and read through updateUI once the loading page
	 * reaches SUCCESS.
	 */
	public Person person;

	/**
	 * 返回成功view
	 */
	@Override
	protected View getLayoutView() {
		Logger.log(7,"getLayoutView");
		// A missing or empty FACEPATH extra becomes an empty list, so later size() calls and the
		// upload loops see zero files rather than null.
		mFacePathList = getIntent().getStringArrayListExtra("FACEPATH");

		if (mFacePathList != null && mFacePathList.size() != 0) {
			Logger.log(7, "" + mFacePathList.size());
		} else {
			mFacePathList = new ArrayList<>();
		}
		// The form is built only through createSuccessView, which this anonymous subclass routes
		// to initSuccessView.
		loadingPage = new LoadingPage2(this,R.layout.loadpage_loading,R.layout.loadpage_error,R.layout.loadpage_empty) {

			@Override
			protected View createSuccessView() {
				return initSuccessView();
			}
		};
		return loadingPage;
	}

	/**
	 * 初始化成功view
	 * 
	 * @return
	 */
	private View initSuccessView() {
		Logger.log(7,"initSuccessView");
		successView = View.inflate(this, R.layout.activity_type_in, null);

		// The field lookups must happen before the view is returned, because the click handlers
		// and updateUI use these fields.
		initSuccessViewLoard();
		return successView;
	}

	@Override
	protected int getLayoutRes() {
		// Returns 0 here; the content view comes from getLayoutView.
		return 0;
	}

	@Override
	protected void initView() {
		// A "Name" extra marks edit mode: isFirst becomes false, a private image directory is
		// prepared for the downloaded face, and the loading page waits for the query chain.
		// Without the extra, the form appears at once. This step uses loadingPage, so
		// getLayoutView must already have built it.
		mPersonName = getIntent().getStringExtra("Name");
		Logger.log(7,mPersonName);
		if (mPersonName != null) {
			isFirst = false;
			bitmapPath = getFilesDir().getAbsolutePath() + "/image/";
			makeSureCacheDir(bitmapPath);
		}else{
			loadingPage.setState(LoadingState.SUCCESS);
		}
		initThisToolBar();
		// Built once and not cancelable, so the back key cannot close it; only code paths dismiss
		// it.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancelTask();
				}
			});
		}
		// P2P setup, and in edit mode the first query, happen only when MyApplication.enabled is
		// true; otherwise mP2pCommand stays null.
		if (MyApplication.enabled ) {

			initP2P();
		}
	}

	/**
	 * 加载成功ui
	 */
	protected void initSuccessViewLoard() {

		nick_tv = (TextView) successView.findViewById(R.id.nick_tv);
		head_nick_rl = (RelativeLayout) successView
				.findViewById(R.id.head_nick_rl);
		head_nick_rl.setOnClickListener(this);

		head_im = (ImageView) successView.findViewById(R.id.head_im);
		head_head_rl = (RelativeLayout) successView
				.findViewById(R.id.head_head_rl);
		head_head_rl.setOnClickListener(this);
		// Shows index 1 only when at least three paths were passed. For example, paths a, b, c
		// show b. A successful download checked below replaces it.
		if (mFacePathList != null & mFacePathList.size() >= 3) {
			Bitmap  bitmap = BitmapFactory.decodeFile(mFacePathList.get(1));
			head_im.setImageBitmap(bitmap);
		}
		if (isDOWNOK && !downPath.isEmpty()) {
			Bitmap  bitmap = BitmapFactory.decodeFile(downPath);
			head_im.setImageBitmap(bitmap);
		}

		gender_tv = (TextView) successView.findViewById(R.id.gender_tv);
		head_gender_rl = (RelativeLayout) successView
				.findViewById(R.id.head_gender_rl);
		head_gender_rl.setOnClickListener(this);

		age_tv = (TextView) successView.findViewById(R.id.age_tv);
		head_age_rl = (RelativeLayout) successView
				.findViewById(R.id.head_age_rl);
		head_age_rl.setOnClickListener(this);
		temp_cool_tv = (TextView) successView.findViewById(R.id.temp_cool_tv);
		head_cool_temp_rl = (RelativeLayout) successView
				.findViewById(R.id.head_cool_temp_rl);
		head_cool_temp_rl.setOnClickListener(this);
		temp_heat_tv = (TextView) successView.findViewById(R.id.temp_heat_tv);
		head_heat_temp_rl = (RelativeLayout) successView
				.findViewById(R.id.head_heat_temp_rl);
		head_heat_temp_rl.setOnClickListener(this);

		blow_tv = (TextView) successView.findViewById(R.id.blow_tv);
		head_blow_rl = (RelativeLayout) successView
				.findViewById(R.id.head_blow_rl);
		head_blow_rl.setOnClickListener(this);

		smart_blow_tv = (TextView) successView
				.findViewById(R.id.smart_blow_tv);
		head_smart_blow_rl = (RelativeLayout) successView
				.findViewById(R.id.head_smart_blow_rl);
		head_smart_blow_rl.setOnClickListener(this);
		priority_tv = (TextView) successView.findViewById(R.id.priority_tv);
		head_priority_rl = (RelativeLayout) successView
				.findViewById(R.id.head_priority_rl);
		head_priority_rl.setOnClickListener(this);

		character_tv = (TextView) successView.findViewById(R.id.character_tv);
		head_character_rl = (RelativeLayout) successView
				.findViewById(R.id.head_character_rl);
		head_character_rl.setOnClickListener(this);

		commit_tv = (TextView) successView.findViewById(R.id.commit_tv);
		commit_rl_btn = (RelativeLayout) successView
				.findViewById(R.id.commit_rl_btn);
		commit_rl_btn.setOnClickListener(this);
		// In edit mode this runs after the query chain, where onQueryPersonInfo has already stored
		// person.
		if (mPersonName != null) {
			updateUI(person);
		}
	}

	private void initP2P() {
		mP2pCommand = new P2pCommand(MyApplication.getInstance().getCamera());
		mP2pCommand.setCallback(new P2pCallback() {

			@Override
			public void onCommandError(String person_name, String nick_name) {
				// Only an error whose first argument contains "query_person_info" closes the
				// progress dialog, but every command error switches the loading page to ERROR.
				if (person_name.contains("query_person_info")) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				loadingPage.setState(LoadingState.ERROR);
			}

			@Override
			public void onModifyResult(int errorCode, String errorMsg) {
				// Closes the dialog that ModifyTask left open after a successful submit. The
				// dismissal also triggers cancelTask through the listener.
				if (errorCode == 0) {
					toast("修改成功");
					toast("修改成功");
					Intent intent = facesIntent();
					startActivity(intent);
					Logger.log(7,  "修改成功");
				} else {
					toast("修改失败，" + errorMsg);
					Logger.log(7,  "修改失败，" + errorMsg);
				}
				dialog.dismiss();
			}

			// 入侵告警
			@Override
			public void onIntrusionAlarm() {
				toast("入侵告警");
			}

			// 入侵告警结束
			@Override
			public void onIntrusionAlarmEnd() {
				toast("入侵告警结束");
			}

			@Override
			public void onRegisterStart(String group_id, int errorCode, String errorMsg,
					String name) {
				// A non-zero code at start only warns; the progress dialog stays up until
				// onRegisterResult.
				if (errorCode != 0) {
					toast("已经在注册中了");
				}
			}

			@Override
			public void onRegisterResult(String group_id, int errorCode, String errorMsg,
					String name) {
				dialog.dismiss();
				// A success code with a non-empty name leads to the duplicate dialog, where the
				// user chooses what to do. A success code with an empty name opens the faces
				// screen directly.
				if (errorCode == 0) {
					if (name != null && !name.isEmpty()) {

						showNormalDialog(name);
					} else {

						toast("注册成功");
						Intent intent = facesIntent();
						startActivity(intent);
						Logger.log(7, "注册成功");
					}
				} else {
					// The toast text comes from ErrorCodeUtil; the raw errorMsg is only logged.
					String msg = ErrorCodeUtil.getErrorMessage(errorCode);
					toast("注册失败，" + msg);
					Logger.log(7, "注册失败，" + errorCode + "&" + errorMsg);
				}
			}

			@Override
			public void onCommandResult(String group_id, int errorCode, String errorMsg) {
				// Whatever the error code, this result ends by opening the faces screen.
				if (errorCode == 0) {
					Logger.log(7, errorCode + errorMsg);
				} else {
					toast("erroe," + errorMsg);
				}

				Intent intent = facesIntent();
				startActivity(intent);
			}

			@Override
			public void onModifyGroupResult(String group_id, int errorCode, String errorMsg) {

				if (errorCode == 0) {
					toast("修改成功");
					toast("修改成功");
					Intent intent = facesIntent();
					startActivity(intent);
					Logger.log(7, "修改成功");
				} else {
					toast("修改失败，" + errorMsg);
					Logger.log(7, "修改失败，" + errorMsg);
				}
				dialog.dismiss();
			}

			@Override
			public void onCancelRegisterResult(String group_id, int errorCode, String errorMsg) {

				if (errorCode == 0) {
					toast("取消注册成功");
				} else {
					toast("取消注册失败");
				}
			}

			@Override
			public void onUploadFileResult(int errorCode, String errorMsg) {
						// A success counts the upload and clears isUpload, which releases the
						// one-second wait in RegistTask or ModifyTask so the next file is pushed.
						// A failure clears the flag without counting, so the final count falls
						// short of the list size.
						if (errorCode == 0) {
							isUpload = false;
							uploadSuccessCount ++;
							Logger.log(7, "文件上传成功:"+uploadSuccessCount);
						} else {
							Logger.log(7,  "上传失败，error:" + errorMsg);
							isUpload = false;
						}
			}

			// queryPersonInfo
			@Override
			public void onQueryPersonInfo(Person person, int errorCode) {
				// Chains the next query: on success, face info is requested for the same group and
				// name, and the person is kept for updateUI.
				if (errorCode == 0) {
					mP2pCommand.queryFaceInfo(mGroup,mPersonName);
					TypeInActivityBrimeTec.this.person = person;
					
				} else {
					loadingPage.setState(LoadingState.ERROR);
					toast("查询人员信息失败");
				}

			}

			// queryFaceInfo
			@Override
			public void onQueryFaceInfo(List<FaceInfo> faceInfoList, int errorCode) {
				Logger.log(7, "onQueryFaceInfo" + errorCode);
				// On success, GetImageTask fetches one face image; the loading page reaches
				// SUCCESS only from its onDownloaded.
				if (errorCode != 0) {
					loadingPage.setState(LoadingState.ERROR);
					toast("查询人脸信息失败");
					Logger.log(7, "" + errorCode);
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				} else {
					mGetIamgeTask = new GetImageTask();
					mGetIamgeTask.setFaceInfos(faceInfoList);
					mGetIamgeTask.execute();
				}

			}
		});
		// Edit mode starts the chain here: person info, then face info, then the image download.
		if (!isFirst) {
			mP2pCommand.queryPersonInfo( mGroup,mPersonName);
		}
	}

	/**
	 * The faces screen needs the camera's mac and did; they are the ones it left in DeviceConfig.
	 * CLEAR_TOP goes back to it instead of stacking a second one over the capture screens.
	 */
	private Intent facesIntent() {
		Intent intent = new Intent(TypeInActivityBrimeTec.this, FaceIdentifyActivityBrimeTec.class);
		// Both values are read from static DeviceConfig fields, so they hold whatever was last
		// stored there.
		intent.putExtra("mac", DeviceConfig.mac);
		intent.putExtra("did", DeviceConfig.did);
		return intent;
	}

	/**
	 * 重复注册弹出框
	 * nickname 重复用户的昵称
	 */
	private void showNormalDialog(final String nickname) {
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(
				TypeInActivityBrimeTec.this);
		// Not cancelable, so the dialog closes only through one of its three buttons.
		normalDialog.setCancelable(false);
		normalDialog.setTitle("重复注册");
		normalDialog.setMessage("检测到相似的注册人员?");
		// "新建" keeps the new registration and only opens the faces screen.
		normalDialog.setPositiveButton("新建", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				toast("注册成功");
				Intent intent = facesIntent();
				startActivity(intent);
				Logger.log(7, "注册成功");
			}
		});
		// "覆盖" sends handleDuplicate with the similar person's nickname passed in from
		// onRegisterResult, using the fixed group "home" rather than mGroup.
		normalDialog.setNegativeButton("覆盖", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				mP2pCommand.handleDuplicate("home", nickname);
			}
		});
		normalDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// "取消" also sends handleDuplicate, but with the nickname currently in the form.
				mP2pCommand.handleDuplicate("home", nick_tv.getText().toString().trim());
				dialog.dismiss();
			}
		});
		normalDialog.show();

	}

	/**
	 * ui
	 * 
	 * @param person
	 */
	private void updateUI(Person person) {
		// The commit handler parses these display strings back. For example, a cooling temperature
		// of 26 shows "26°c", and priority 0 shows "1".
		nick_tv.setText(person.getPersonName());
		age_tv.setText(person.getAge() + "");
		if (person.isMale()) {
			gender_tv.setText("男");
		} else {
			gender_tv.setText("女");
		}
		temp_cool_tv.setText(person.getCoolTemp() + "°c");

		temp_heat_tv.setText(person.getHeatTemp() + "°c");

		blow_tv.setText(CharacterUtil.windSpeedToText(person.getWindSpeed()));
		smart_blow_tv.setText(CharacterUtil.windModeToText(person.getWindMode()));
		priority_tv.setText((person.getPriority() + 1) + "");
		character_tv.setText(CharacterUtil.characterToText(person.getCharacter()));
		commit_tv.setText("修改");
	}

	/**
	 * 初始化toolbar
	 */
	private void initThisToolBar() {

		toolBarBuilder.setTitle(R.string.GR_BrimeTec_info_input);
	}

	/**
	 * 界面效果
	 */
	@Override
	protected void setDefaultStatus() {

		getWindow().getDecorView().setSystemUiVisibility(

				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

	}

	@Override
	public void onClick(View v) {

		// Each row sends its current TextView text to an editor screen under a row-specific key,
		// with a request code that onActivityResult maps back to the same field.
		int id = v.getId();
		if (id == R.id.head_nick_rl) {

			Intent intent = new Intent(TypeInActivityBrimeTec.this,
					NickEdit.class);
			intent.putExtra("NICK_TV", nick_tv.getText().toString());
			startActivityForResult(intent, NICK_EDIT);
		} else if (id == R.id.head_gender_rl) {
			Intent intent1 = new Intent(TypeInActivityBrimeTec.this,
					TypeInGenderActivity.class);
			intent1.putExtra("GENDER_TV", gender_tv.getText().toString());
			startActivityForResult(intent1, GENDER_EDIT);

		} else if (id == R.id.head_age_rl) {
			Intent intent_age = new Intent(TypeInActivityBrimeTec.this,
					TypeInAgeActivity.class);
			intent_age.putExtra("AGE_TV", age_tv.getText().toString().trim());
			startActivityForResult(intent_age, AGE_EDIT);
		} else if (id == R.id.head_cool_temp_rl) {
			Intent intent3 = new Intent(TypeInActivityBrimeTec.this,
					TypeInTempActivity.class);
			intent3.putExtra("TEMP_TV", temp_cool_tv.getText().toString());
			startActivityForResult(intent3, TEMP_COOL_EDIT);
		} else if (id == R.id.head_heat_temp_rl) {
			Intent intent31 = new Intent(TypeInActivityBrimeTec.this,
					TypeInTempActivity.class);
			intent31.putExtra("TEMP_TV", temp_heat_tv.getText().toString());
			startActivityForResult(intent31, TEMP_HEAT_EDIT);
		} else if (id == R.id.head_blow_rl) {
			Intent intent2 = new Intent(TypeInActivityBrimeTec.this,
					TypeInModeActivity.class);
			intent2.putExtra("BLOW_TV", blow_tv.getText().toString());
			startActivityForResult(intent2, MODE_EDIT);
		} else if (id == R.id.head_smart_blow_rl) {
			Intent intent5 = new Intent(TypeInActivityBrimeTec.this,
					TypeSmartModeActivity.class);
			intent5.putExtra("SMART_BLOW_TV", smart_blow_tv.getText()
					.toString());
			startActivityForResult(intent5, SMART_MODE_EDIT);
		} else if (id == R.id.head_character_rl) {
			Intent intent7 = new Intent(TypeInActivityBrimeTec.this,
					TypeCharacterActivity.class);
			intent7.putExtra("CHARACTER_TV", character_tv.getText().toString());
			startActivityForResult(intent7, CHARACTER_EDIT);
		} else if (id == R.id.head_priority_rl) {
			Intent intent6 = new Intent(TypeInActivityBrimeTec.this,
					TypePriorityActivity.class);
			intent6.putExtra("PRIORITY_TV", priority_tv.getText().toString());
			startActivityForResult(intent6, PRIORITY_EDIT);

		} else if (id == R.id.commit_rl_btn) {
			// Validation order: an empty nickname is rejected first, then any age outside 0..100.
			// For example, "101" is rejected and "0" is accepted.
			String str_nick = nick_tv.getText().toString().trim();
			if (str_nick != null && !TextUtils.isEmpty(str_nick)) {
				String str_age = age_tv.getText().toString().trim();
				if (!TextUtils.isEmpty(str_age)
						&& Integer.parseInt(str_age) >= 0
						&& Integer.parseInt(str_age) <= 100) {
					

					// 性别，男为2，女为1
					int str_gender = 2;

					// Only the exact text "女" gives 1; any other gender text, including empty,
					// gives 2.
					if (gender_tv.getText().toString().trim().equals("女")) {
						Logger.log(7,  gender_tv.getText()
								.toString().trim());
						str_gender = 1;
					}
					
					 // Captured at commit time and passed to RegistTask as the number of images to
					 // encode.
					 int group_size = mFacePathList.size();
					
					
					// 个人风速
					int str_mode = CharacterUtil.windSpeedFromText(blow_tv.getText().toString()
							.trim());
					// 制冷
					int str_cool_temp = Integer.parseInt(temp_cool_tv.getText()
							.toString().trim().substring(0, 2));
					// 制热
					int str_heat_temp = Integer.parseInt(temp_heat_tv.getText()
							.toString().trim().substring(0, 2));
					// 智能模式
					int str_smart_mode = CharacterUtil.windModeFromText(smart_blow_tv.getText().toString()
							.trim());
					// 特点
					int str_chaducter = CharacterUtil.characterFromText(character_tv
							.getText().toString().trim());
					// 优先级
					int str_priority = Integer.parseInt(priority_tv.getText()
							.toString().trim()) - 1;

					// The values above reverse updateUI: the first two characters of "26°c" give
					// 26, and a displayed priority of "1" becomes 0. The button stays disabled
					// until onRegisterDone or onModifyDone re-enables it, so a second submit
					// cannot start while uploads run.
					commit_rl_btn.setClickable(false);

					if (isFirst) {
						mRegistTask = new RegistTask();
						// Argument order must match the indices read in register: 0 nick, 1 age, 2
						// gender, 3 group size, 4 group, 5 smart mode, 6 wind speed, 7 priority, 8
						// character, 9 cool, 10 heat. Each commit creates a new cached thread
						// pool.
						mRegistTask.executeOnExecutor(Executors.newCachedThreadPool(), str_nick,Integer.parseInt(str_age), str_gender,group_size,mGroup,str_smart_mode,str_mode,
								str_priority, str_chaducter,str_cool_temp,str_heat_temp);
						
					}else {

						mModifyTask = new ModifyTask();
						// ModifyTask reads nine values in this order, without group size and
						// group; it takes the name and group from mPersonName and mGroup instead.
						mModifyTask.executeOnExecutor(Executors.newCachedThreadPool(), str_nick,Integer.parseInt(str_age), str_gender,str_smart_mode,str_mode,
								str_priority, str_chaducter,str_cool_temp,str_heat_temp);
					}

				} else {
					toast("年龄必须在0-100之间");
				}
			} else {
				toast("注册名字不能为空");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK leave the field unchanged. Each editor returns its text
		// under the "result" extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case NICK_EDIT:
				String str_nick = data.getExtras().getString("result");
				updateNick(str_nick);

				break;
			case GENDER_EDIT:
				String str_gender = data.getExtras().getString("result");
				updateGender(str_gender);
				break;
			case TEMP_COOL_EDIT:
				String str_cool_temp = data.getExtras().getString("result");
				updateCoolTemp(str_cool_temp);
				break;
			case TEMP_HEAT_EDIT:
				String str_heat_temp = data.getExtras().getString("result");
				updateHeatTemp(str_heat_temp);

				break;
			case MODE_EDIT:
				String str_mode = data.getExtras().getString("result");
				updateMode(str_mode);
				break;
			case SMART_MODE_EDIT:
				String smart_mode = data.getExtras().getString("result");
				updateSmartMode(smart_mode);
				break;
			case AGE_EDIT:
				String str_age = data.getExtras().getString("result");
				updateAge(str_age);
				break;
			case CHARACTER_EDIT:
				String character_mode = data.getExtras().getString("result");
				updateCharacterMode(character_mode);
				break;

			case PRIORITY_EDIT:
				String priority_mode = data.getExtras().getString("result");
				updatePriorityMode(priority_mode);
				break;
			// Reads the path list under "outputList"; updateHead shows only the first entry.
			case 66:
				// Get the result list of select image paths
				@SuppressWarnings("unchecked")
				ArrayList<String> path = (ArrayList<String>) data
						.getSerializableExtra("outputList");
				updateHead(path);
				break;

			}
		}
	}

	private void updateHead(final ArrayList<String> paths) {
		Logger.log(7,""+paths.size());
		MainThreadHandler.getHandler().post(new Runnable() {
			@Override
			public void run() {

				// An empty selection leaves the current avatar as it is.
				if (paths.size() != 0) {

					Glide.with(TypeInActivityBrimeTec.this)
							.load(new File(paths.get(0))).into(head_im);
				}

			}
		});
	}

	/**
	 * 更新昵称
	 * 
	 * @param value
	 */
	private void updateNick(final String value) {

		Logger.log(7,value);
		// Posting through MainThreadHandler applies the text on the main thread; a null value
		// leaves the field unchanged.
		MainThreadHandler.getHandler().post(new Runnable() {
			@Override
			public void run() {

				if (value != null) {
					nick_tv.setText(value);
				}

			}
		});
	}

	private void updateGender(final String value) {

		Logger.log(7,value);
		MainThreadHandler.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (value != null) {
					gender_tv.setText(value);
				}
			}
		});
	}

	private void updateAge(final String value) {

		Logger.log(7,  "" + value);
		Logger.log(7,  "" + value);
		MainThreadHandler.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Unlike the other setters, age is set without a null check.
				age_tv.setText(value);
			}
		});
	}

	private void updateCoolTemp(final String value) {

		Logger.log(7,  "" + value);
		Logger.log(7,  "" + value);
		MainThreadHandler.getHandler().post(new Runnable() {
			@Override
			public void run() {

				if (value != null) {
					temp_cool_tv.setText(value);
				}

			}
		});
	}

	private void updateHeatTemp(final String value) {

		Logger.log(7,  "" + value);
		Logger.log(7,  "" + value);
		MainThreadHandler.getHandler().post(new Runnable(){
			@Override
			public void run() {
				if (value != null) {
					temp_heat_tv.setText(value);
				}
			}
		});
	}

	private void updateMode(final String value) {
		Logger.log(7,  "" + value);
		Logger.log(7,  "" + value);
		MainThreadHandler.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (value != null) {
					blow_tv.setText(value);
				}
			}
		});
	}

	private void updateSmartMode(final String value) {
		Logger.log(7,  "" + value);
		Logger.log(7,  "" + value);
		MainThreadHandler.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (value != null) {
					smart_blow_tv.setText(value);
				}
			}
		});
	}

	private void updatePriorityMode(final String value) {
		Logger.log(7,  "" + value);
		Logger.log(7,  "" + value);
		MainThreadHandler.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (value != null) {
					priority_tv.setText(value);
				}
			}
		});
	}

	private void updateCharacterMode(final String value) {

		Logger.log(7,  "" + value);
		Logger.log(7,  "" + value);
		MainThreadHandler.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (value != null) {
					character_tv.setText(value);
				}
			}
		});
	}

	/**
	 * 选取图片
	 */
	private void chosePicture() {
		ImageSelectorActivity.start(this, 1, 2, true, false, true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog triggers cancelTask through its listener; the direct call below
		// covers the case where the dialog was not showing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		cancelTask();
		// In edit mode, the image directory holding the downloaded face is deleted.
		if (!isFirst) {
			FileUtil2.deleteFile(new File(bitmapPath));
		}
		// Released only when initP2P created the command object.
		if (mP2pCommand != null) {
			mP2pCommand.release();
		}
		finish();
	}

	/**
	 * Cancels only tasks whose state is 1, meaning doInBackground has started and onPostExecute
	 * has not yet run. Their polling loops check isCancelled, so they exit within one sleep
	 * interval.
	 */
	public void cancelTask() {
		// state 1 表示任务运行中
		if (mModifyTask != null
				&& mModifyTask.state == 1) {
			mModifyTask.cancel(true);
		}
		if (mGetIamgeTask != null
				&& mGetIamgeTask.state == 1) {
			mGetIamgeTask.cancel(true);
		}
		if (mRegistTask != null
				&& mRegistTask.state == 1) {
			boolean result = mRegistTask.cancel(true);
			Logger.log(7,""+result);
		}
	}

	/**
	 * 修改值
	 * 
	 */
	private class ModifyTask extends
			AsyncTask<Object, Object, Boolean> {


		// 0 未开始，1 运行中，2 已结束
		public int state = 0;

		@Override
		protected Boolean doInBackground(Object... params) {
			return modify(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onModifyDone(result);
		}



		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before any upload starts.
			dialog.setMessage("正在修改..");
			dialog.show();
		}

		/**
		 * 逐个上传头像，全部成功后提交修改
		 */
		protected Boolean modify(Object... params) {
			// Resetting both shared fields keeps counts from an earlier commit out of this one.
			state = 1;
			isUpload = false;
			uploadSuccessCount = 0;
			int i = 0;
			// Pushes files one at a time. The inner loop sleeps in one-second steps until a
			// callback clears isUpload, so files never overlap and each result is counted in turn.
			while (i < mFacePathList.size() && !isCancelled()) {
				isUpload = true;
				String filePath = mFacePathList.get(i++);
				Logger.log(7, filePath);
				String fileName = filePath.substring(filePath
						.lastIndexOf("/") + 1);
				pushFile(fileName, filePath);
				while(isUpload && !isCancelled()) {
					SystemClock.sleep(1000);
				}

			}
			while(isUpload && !isCancelled()) {
				SystemClock.sleep(1000);
			}
			// Submits only when every file counted. For example, three paths with one failed push
			// leave a count of 2, so the task shows a toast and returns false. An empty list gives
			// 0 == 0 and submits with no uploads.
			if(uploadSuccessCount == mFacePathList.size() && !isCancelled()) {
				String nick_name = (String) params[0];
				int age = (int) params[1];
				int gender = (int) params[2];
				int smart_mode = (int) params[3];
				int mode = (int) params[4];
				int priority = (int) params[5];
				int character = (int) params[6];
				int cool_temp = (int) params[7];
				int heat_temp = (int) params[8];
				// The person is addressed by the original mPersonName, while nick_name carries the
				// possibly edited nickname.
				mP2pCommand.modifyPerson(mPersonName,mGroup,nick_name,age,gender,smart_mode,mode,priority,character,cool_temp,heat_temp);
				return true;
			} else {
				if(isCancelled()) {
					toastOnUIThread("取消修改");
				} else if(uploadSuccessCount != mFacePathList.size()){
					toastOnUIThread("修改失败，头像上传数量错误");}
			}

			return false;
		}

		/**
		 * On success the dialog stays open for onModifyResult to close. Either way, the commit
		 * button is re-enabled.
		 */
		protected void onModifyDone(Boolean success) {
			if (!success) {
				dialog.dismiss();
			}
			state = 2;
			commit_rl_btn.setClickable(true);
		}

		private void pushFile(String fileName, String filePath) {
			CameraCmdApi.pushFile(mP2pCommand.getCamera(), filePath,
					new CameraCmdApi.PushFileCallback() {

						
						@Override
						public void onProgress(final float progress) {

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Logger.log(7, "已上传:" + progress + "%");
								}
							});
						}

						@Override
						public void onResult(final UploadResult result) {
							if (result != null && result.data != null) {
								Logger.log(7, "pushFile onResult errno:" + result.errno);
								Logger.log(7, "pushFile onResult data.key:" + result.data.key);
							}
							// On errno 0 the key is submitted, and isUpload stays raised until
							// onUploadFileResult clears it. On failure, the flag is cleared on the
							// UI thread without counting.
							if (result.errno == 0) {

								mP2pCommand.submitFileKey(result.data.key);
							} else {
								
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										
										Logger.log(7, "上传失败，error:" + result.errmsg);
										isUpload = false;
									}
								});
							}

						}
					});
		}
	}

	private class RegistTask extends
			AsyncTask<Object, Object, Boolean> {

		// 0 未开始，1 运行中，2 已结束
		public int state = 0;

		@Override
		protected Boolean doInBackground(Object... params) {
			return register(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onRegisterDone(result);
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("正在注册..");
			dialog.show();
		}

		/**
		 * 注册步骤：逐个上传头像，全部成功后提交注册
		 */
		protected Boolean register(Object... params) {
			// Same upload and count protocol as ModifyTask.modify; only the final submission
			// differs.
			state = 1;
			isUpload = false;
			uploadSuccessCount = 0;
			int i = 0;
			while (i < mFacePathList.size() && !isCancelled()) {
				isUpload = true;
				String filePath = mFacePathList.get(i++);
				Logger.log(7, filePath);
				String fileName = filePath.substring(filePath
						.lastIndexOf("/") + 1);
				pushFile(fileName, filePath);
				while(isUpload && !isCancelled()) {
					SystemClock.sleep(1000);
				}

			}
			while(isUpload && !isCancelled()) {
				SystemClock.sleep(1000);
			}
			// Submits only when every file counted; an empty list submits with a group size of 0.
			if(uploadSuccessCount == mFacePathList.size() && !isCancelled()) {
				String nick_name = (String) params[0];
				int age = (int) params[1];
				int gender = (int) params[2];
				int group_size = (int) params[3];
				String group_id = (String) params[4];
				int smart_mode = (int) params[5];
				int mode = (int) params[6];
				int priority = (int) params[7];
				int character = (int) params[8];
				int cool_temp = (int) params[9];
				int heat_temp = (int) params[10];
				// One base64 string per path, up to group_size. A file that no longer exists
				// leaves a null slot; for example, three paths with the second deleted give data,
				// null, data.
				String[] base64Files = new String[group_size];
				for (int j = 0; j < group_size; j++) {
					File imageFile = new File(mFacePathList.get(j));

					if (imageFile.exists()) {
						base64Files[j] = FileUtil2.encode(FileUtil2
								.readFile(imageFile));
						
					}
				}
				mP2pCommand.registerPerson(nick_name,age,gender,group_id,smart_mode,mode,group_size,base64Files,priority,character,cool_temp,heat_temp);
				return true;
			} else {
				if(isCancelled()) {
					toastOnUIThread("取消注册");
				} else if(uploadSuccessCount != mFacePathList.size()){
					toastOnUIThread("注册失败，头像上传数量错误");
				}
			}

			return false;
		}

		/**
		 * On success the dialog stays open until onRegisterResult closes it. The commit button is
		 * re-enabled in both cases.
		 */
		protected void onRegisterDone(Boolean success) {
			if (!success) {
				dialog.dismiss();
			}
			state = 2;
			commit_rl_btn.setClickable(true);
		}
		
		private void pushFile(String fileName, String filePath) {
			CameraCmdApi.pushFile(mP2pCommand.getCamera(), filePath,
					new CameraCmdApi.PushFileCallback() {

						
						@Override
						public void onProgress(final float progress) {

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Logger.log(7, "已上传:" + progress + "%");
								}
							});
						}

						@Override
						public void onResult(final UploadResult result) {
							if (result != null && result.data != null) {
								Logger.log(7, "pushFile onResult errno:" + result.errno);
								Logger.log(7, "pushFile onResult data.key:" + result.data.key);
							}
							// On errno 0 the key is submitted, and the wait continues until
							// onUploadFileResult. On failure, isUpload is cleared on the UI thread
							// without counting.
							if (result.errno == 0) {

								mP2pCommand.submitFileKey(result.data.key);
							} else {
								
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										
										Logger.log(7, "z，error:" + result.errmsg);
										isUpload = false;
									}
								});
							}

						}
					});
		}

	}

	/**
	 * Grid adapter over mFacePathList that decodes each file at full size on every getView call;
	 * delete icons are hidden and both click listeners do nothing.
	 */
	private BaseAdapter faceAdapter = new BaseAdapter() {

		@Override
		public View getView(int i, View convertview, ViewGroup viewGroup) {

			if (convertview == null) {

				convertview = getLayoutInflater().inflate(
						R.layout.gridview_item, viewGroup, false);
			}

			ImageView gridImage = (ImageView) convertview
					.findViewById(R.id.imageview_grid);
			ImageView deleteIcon = (ImageView) convertview
					.findViewById(R.id.iv_delete);

			gridImage.setImageBitmap(BitmapFactory.decodeFile(
					mFacePathList.get(i)));

			gridImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			deleteIcon.setVisibility(View.GONE);
			deleteIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			return convertview;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public int getCount() {
			// Guards against a null list by reporting zero items.
			return mFacePathList != null ? mFacePathList.size() : 0;
		}
	};

	/**
	 * 下载图片
	 * 
	 */
	private class GetImageTask extends AsyncTask<Object, Object, String> {


		// 0 未开始，1 运行中，2 已结束
		public int state = 0;
		/**
		 * Filled by setFaceInfos before execute.
		 */
		private ArrayList<FaceInfo> faceInfos = new ArrayList<>();

		@Override
		protected String doInBackground(Object... params) {
			return download(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onDownloaded(result);
		}

		public void setFaceInfos(List<FaceInfo> faceInfoList) {
			// Clearing first means a repeated call replaces the entries instead of appending to
			// them.
			faceInfos.clear();
			faceInfos.addAll(faceInfoList);
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * 下载头像，返回保存路径
		 */
		protected String download(Object... params) {
			state = 1;
			String savePath = "";
			isDownloading = false;
			// Only the second face info (index 1) is fetched. With fewer than two, no download
			// starts and an empty path is returned at once.
			if (faceInfos.size() >= 2) {
				JSONObject obj = faceInfos.get(1)
						.getFileNameJson();
				Logger.log(7, 
						"JsonString" + " === " + obj.toString());
				// The requested name is "face_" followed by the JSON text, passed in the
				// download_file query. The local file is named after the current millisecond time
				// under bitmapPath.
				String bitmapName = "face_" + obj.toString();
				savePath = bitmapPath
						+ System.currentTimeMillis()
						+ ".jpg";
				Logger.log(7, savePath);

				isDownloading = true;
				final String destinationPath = "download_file?filename="
						+ bitmapName;
				CameraCmdApi.pullFile(mP2pCommand.getCamera(),
						destinationPath, savePath,
						new CameraCmdApi.PullFileCallback() {

							@Override
							public void onProgress(final float progress) {

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Logger.log(7, 
												"已下载:" + String.valueOf(progress) + "%");
									}
								});
							}

							@Override
							public void onResult(final Head result) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Both outcomes clear isDownloading to release the wait
										// loop; only errno 0 sets isDOWNOK.
										if (result.errno == 0) {
											Logger.log(7, "文件下载成功");

											isDownloading = false;
											isDOWNOK = true;

										} else {

											isDownloading = false;
											isDOWNOK = false;
										}

									}
								});

							}
						});

			}

			// The task waits until the callback clears isDownloading on the UI thread, so isDOWNOK
			// is set before the success view is built.
			while (isDownloading && !isCancelled()) {
				SystemClock.sleep(100);
			}
			return savePath;

		}

		/**
		 * Stores the path and moves the loading page to SUCCESS even after a failed or skipped
		 * download; initSuccessViewLoard then decides from isDOWNOK and downPath. The parameter
		 * hides the bitmapPath field.
		 */
		protected void onDownloaded(String bitmapPath) {
			Logger.log(7, bitmapPath);
			downPath = bitmapPath;
			loadingPage.setState(LoadingState.SUCCESS);
			state = 2;
		}
	}
}
