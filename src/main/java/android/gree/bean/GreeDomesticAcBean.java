/*
 * Holds one air conditioner's status and settings as a mutable, serializable bean. Each field is a
 * private slot with a plain getter and setter, and nothing here reads a device, validates a value
 * or links one field to another. Callers fill it field by field and read it back. The int fields
 * start at 0 and the String fields at null until set, so an unset value reads the same as a
 * reported zero. Every field is an int or a String, so default Java serialization writes the whole
 * bean with no custom code.
 */
package android.gree.bean;

import java.io.Serializable;

/** 
 * 格力空调属性bean
 */
public class GreeDomesticAcBean implements Serializable{
	
	/**
	 * Fixed so the serialized form stays readable while the fields stay compatible. Changing it
	 * makes Java deserialization reject instances written before the change with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2311776065045659422L;
	/**
	 * Besides the three electricity date strings below, this is the only reference field. It stays
	 * null until setHost is called.
	 */
	private String host;                // 空调ip
	/**
	 * Each int field defaults to 0 in a new instance. The class keeps no flag for whether a field
	 * was ever set, so callers can't tell an unset field from one set to 0.
	 */
	private int acType;                 // 空调类型
	private int power;					//空调开关机
	private int mode;                   //制冷制热模式
	private int tem;					//当前户外温度
	private int wind;					//当前风速
	private int updownWind;				//上风向扫风
	private int leftRightWind;			//左右风向扫风
	private int coolSetTem;				//制冷设置温度
	private int heatSetTem;				//制热设置温度 自动设置温度
	private int arefactionSetTem;		//制冷制热设置温度 自动设置温度
	private int energySaving;           //节能模式
	private int dry;                    //强力除湿
	private int sleep;                  //睡眠模式
	private int mute;                   //静音功能
	private int aeration;               //换气功能
	private int lowTempDehumidifier;    //低温除湿
	private int setEightTempHeat;		//设置8度制热功能
	private int cancelFilterCleanRemind;        //取消过滤网清洗提醒功能
	private int projectNum;             //项目号
	private int insideMachineEHeat;             //室内机电辅热使能
	private int health;                 //健康功能
	private int gateWayCommunicatesErr;         //网关通讯错误状态
	private int totalErr;				//总体异常状态
	private int light;					//灯光控制
	private int turWind;				//扫风功能
	/**
	 * Its accessors are getGetEr and setGetEr, because the get and set prefixes are added to the
	 * field name as it stands.
	 */
	private int getEr;                  //获取室内机错误码
	private int masSub;					//是否主副关系
		private int masIDUMod;				//是否主机
		private int led;					//led屏开关行为
	private int noiseSet;				//消音
	private int coolNoise;				//消音档位
	private int heatNoise;				//消音档位
	/**
	 * Many fields from here on start with a capital letter. Their setters assign without this,
	 * which works only because each parameter differs in case from its field, e.g. dfltr versus
	 * Dfltr.
	 */
	private int Dfltr;                  //滤网状态
	private int SwhSw;                  //香薰功能
	private int fbidBloPer;             //禁止吹人
	private int acStupPos;              //空调安装位置
	private int roomLen;                //室内长
	private int roomWid;                //室内宽
	private int roomHigh;               //室内高
	private int purify;                 //净化功能
	private int envArea1St;             //环保区域1
	private int envArea2St;             //环保区域2
	private int envArea3St;             //环保区域3
	private int envArea4St;             //环保区域4
	private int envArea5St;             //环保区域5
	private int envArea6St;             //环保区域6
	private int envArea7St;             //环保区域7
	private int envArea8St;             //环保区域8
	private int envArea9St;             //环保区域9

	/**
	 * The underscore carries into the accessor names getAdd0_5 and setAdd0_5.
	 */
	private int add0_5;                 //0.5匹空调，弱风不闪烁
	private int slpMod;                         //自摸睡眠
	/**
	 * Each curve point is split into two fields that are stored as given and never combined or
	 * range-checked here. If they are the low and high bytes, a caller rebuilds the value as (H <<
	 * 8) | L, e.g. H=1, L=44 gives 256+44 = 300.
	 */
	private int diyGra1Tm1TemL;		//自设曲线模式1_时间点1低8位
	private int diyGra1Tm1TemH;                 //自设曲线模式1_时间点1高8位
	private int diyGra1Tm2TemL;		//自设曲线模式1_时间点2低8位
	private int diyGra1Tm2TemH;			//自设曲线模式1_时间点2高8位
	private int diyGra1Tm3TemL;		//自设曲线模式1_时间点3低8位
	private int diyGra1Tm3TemH;			//自设曲线模式1_时间点3高8位
	private int diyGra1Tm4TemL;		//自设曲线模式1_时间点4低8位
	private int diyGra1Tm4TemH;			//自设曲线模式1_时间点4高8位
	private int diyGra1Tm5TemL;		//自设曲线模式1_时间点5低8位
	private int diyGra1Tm5TemH;			//自设曲线模式1_时间点5高8位
	private int diyGra1Tm6TemL;		//自设曲线模式1_时间点6低8位
	private int diyGra1Tm6TemH;			//自设曲线模式1_时间点6高8位
	private int diyGra1Tm7TemL;		//自设曲线模式1_时间点7低8位
	private int diyGra1Tm7TemH;			//自设曲线模式1_时间点7高8位
	private int diyGra1Tm8TemL;		//自设曲线模式1_时间点8低8位
	private int diyGra1Tm8TemH;			//自设曲线模式1_时间点8高8位

	private int wet;					//加湿

	private int saveGuid;			//记忆指示灯
	private int temUn;				//温度单位
	private int temRec;			//温度校准参数
	private int heatCoolType;		//制热制冷类型

	/**
	 * These are kept as ints rather than booleans, so any number the caller passes is stored
	 * unchanged, not just 0 or 1.
	 */
	private int PM;					//可测PM功能
	private int AirQ;				//可测空气质量功能
	private int PM2P5;				//可测PM2.5功能

	private int UDFanPort;			//上下出风口
	//上下左右扫风角度
	private int DnPUDSwing;
	private int DnPLLRSwing;
	private int DnPRLRSwing;

	//电表相关定义
	private int ElcAllKwhClr;			//电表全部数据清除
	private int ElcErg;				//电量统计功能
	private int ElcGear;			//电量统计当前查看模式
	private int Elc1Kwh;			//电量统计当前数据
	/**
	 * These three are Strings while the matching kWh readings below are ints. An hour, date or
	 * month label stays null until set, and no format is parsed or checked.
	 */
	private String ElcDatHor;			//电量统计对应小时
	private String ElcDatDte;			//电量统计对应日期
	private String ElcDatMth;			//电量统计对应月份
	private int ElcHorKwh;			//电量统计每小时查询数据
	private int ElcDteKwh;			//电量统计每天查询数据
	private  int ElcMthKwh;			//电量统计每月查询数据
	/**
	 * A Java int holds the full unsigned 16-bit range 0 to 65535 without sign loss. For example,
	 * 65535 stays 65535 rather than becoming -1 as it would in a short. The setter does not clamp
	 * values outside that range.
	 */
	private int ElcP;				//电量统计实时功率 uint16
	private int ElcOnKwh;			//电量统计切换开机时间

	/**
	 * Held as ints, so each can carry only values from -2147483648 to 2147483647, with no leading
	 * zeros kept.
	 */
	private int BarCode;			//14条码
	private int DevID;				//14设备ID
	private int MafIdf;				//14厂家标识 制造商
	private int HumSen;				//14湿度
	private int TemSen;				//14温度

	/**
	 * Two separate mode selectors. Setting one changes neither the other nor any of the W fields
	 * below.
	 */
	private  int Emod;				//太阳能模式切换
	private  int Wmod;				//电辅热模式切换
	private int WsetTmp;			//电辅热
	private int WschOn;				//电辅热
	private int WschOnMin;			//电辅热
	private int WschOff;			//电辅热
	private int WschOffMin;			//电辅热hot
	/**
	 * Each timer is kept as two ints, a main value and a separate minute value, and the bean never
	 * combines them. If the main value counts hours, Wtmr1=2 with Wtmr1Min=30 gives 2*60+30 = 150
	 * minutes.
	 */
	private int Wtmr1;				//电辅热
	private int Wtmr1Min;			//电辅热
	private int Wtmr2;				//电辅热
	private int Wtmr2Min;			//电辅热
	private int Wtmr3;				//电辅热
	private int Wtmr3Min;			//电辅热
	/**
	 * Three readings stored independently. Nothing keeps H, M and L in any order relative to each
	 * other.
	 */
	private int WsenTmpH;			//电辅热
	private int WsenTmpM;			//电辅热
	private int WsenTmpL;			//电辅热
	private int Werr;				//电辅热 唯一
	private int WsenNub;			//电辅热
	private  int WstpH;				//电辅热
	private int WstpSv;				//电辅热
	private int WatTmp;				//电辅热

	/**
	 * Returns the stored String itself. Strings are immutable, so a caller can't change the bean's
	 * host through the returned value.
	 */
	public String getHost() {
		return host;
	}
	/**
	 * Accepts any value, including null or an empty string. Nothing checks that it is a
	 * well-formed address.
	 */
	public void setHost(String host) {
		this.host = host;
	}
	public int getAcType() {
		return acType;
	}
	public void setAcType(int acType) {
		this.acType = acType;
	}
	
	/**
	 * Like every setter here, it stores the number as given, with no check that it is 0 or 1 or
	 * inside any mode's range.
	 */
	public int getPower() {
		return power;
	}
	public void setPower(int power) {
		this.power = power;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	/**
	 * Independent of the set temperatures below: writing one never updates another.
	 */
	public int getTem() {
		return tem;
	}
	public void setTem(int tem) {
		this.tem = tem;
	}
	public int getWind() {
		return wind;
	}
	public void setWind(int wind) {
		this.wind = wind;
	}
	public int getUpdownWind() {
		return updownWind;
	}
	public void setUpdownWind(int updownWind) {
		this.updownWind = updownWind;
	}
	public int getLeftRightWind() {
		return leftRightWind;
	}
	public void setLeftRightWind(int leftRightWind) {
		this.leftRightWind = leftRightWind;
	}
	/**
	 * Cooling, heating and the third set temperature are three separate fields. The bean doesn't
	 * pick which one applies, so a caller chooses the field that matches the value from getMode.
	 */
	public int getCoolSetTem() {
		return coolSetTem;
	}
	public void setCoolSetTem(int coolSetTem) {
		this.coolSetTem = coolSetTem;
	}
	public int getHeatSetTem() {
		return heatSetTem;
	}
	public void setHeatSetTem(int heatSetTem) {
		this.heatSetTem = heatSetTem;
	}
	public int getArefactionSetTem() {
		return arefactionSetTem;
	}
	public void setArefactionSetTem(int arefactionSetTem) {
		this.arefactionSetTem = arefactionSetTem;
	}
	public int getEnergySaving() {
		return energySaving;
	}
	public void setEnergySaving(int energySaving) {
		this.energySaving = energySaving;
	}
	public int getDry() {
		return dry;
	}
	public void setDry(int dry) {
		this.dry = dry;
	}
	public int getSleep() {
		return sleep;
	}
	public void setSleep(int sleep) {
		this.sleep = sleep;
	}
	public int getMute() {
		return mute;
	}
	public void setMute(int mute) {
		this.mute = mute;
	}
	public int getAeration() {
		return aeration;
	}
	public void setAeration(int aeration) {
		this.aeration = aeration;
	}
	public int getLowTempDehumidifier() {
		return lowTempDehumidifier;
	}
	public void setLowTempDehumidifier(int lowTempDehumidifier) {
		this.lowTempDehumidifier = lowTempDehumidifier;
	}
	public int getSetEightTempHeat() {
		return setEightTempHeat;
	}
	public void setSetEightTempHeat(int setEightTempHeat) {
		this.setEightTempHeat = setEightTempHeat;
	}
	public int getCancelFilterCleanRemind() {
		return cancelFilterCleanRemind;
	}
	public void setCancelFilterCleanRemind(int cancelFilterCleanRemind) {
		this.cancelFilterCleanRemind = cancelFilterCleanRemind;
	}
	public int getProjectNum() {
		return projectNum;
	}
	public void setProjectNum(int projectNum) {
		this.projectNum = projectNum;
	}
	public int getInsideMachineEHeat() {
		return insideMachineEHeat;
	}
	public void setInsideMachineEHeat(int insideMachineEHeat) {
		this.insideMachineEHeat = insideMachineEHeat;
	}
	public int getHealth() {
		return health;
	}
	public void setHealth(int health) {
		this.health = health;
	}
	public int getGateWayCommunicatesErr() {
		return gateWayCommunicatesErr;
	}
	public void setGateWayCommunicatesErr(int gateWayCommunicatesErr) {
		this.gateWayCommunicatesErr = gateWayCommunicatesErr;
	}
	public int getTotalErr() {
		return totalErr;
	}
	public void setTotalErr(int totalErr) {
		this.totalErr = totalErr;
	}
	public int getLight() {
		return light;
	}
	public void setLight(int light) {
		this.light = light;
	}
	public int getTurWind() {
		return turWind;
	}
	public void setTurWind(int turWind) {
		this.turWind = turWind;
	}
	/**
	 * The doubled prefix comes from adding get to a field already named getEr.
	 */
	public int getGetEr() {
		return getEr;
	}
	public void setGetEr(int getEr) {
		this.getEr = getEr;
	}
	public int getMasSub() {
		return masSub;
	}
	public void setMasSub(int masSub) {
		this.masSub = masSub;
	}

	/**
	 * This getter and setMasIDUMod are separated by the led accessors. Java doesn't require a
	 * field's accessors to sit together.
	 */
	public int getMasIDUMod() {
		return masIDUMod;
	}
	
	public int getLed() {
		return led;
	}
	public void setLed(int led) {
		this.led = led;
	}
	public void setMasIDUMod(int masIDUMod) {
		this.masIDUMod = masIDUMod;
	}
	public int getNoiseSet() {
		return noiseSet;
	}
	public void setNoiseSet(int noiseSet) {
		this.noiseSet = noiseSet;
	}
	public int getCoolNoise() {
		return coolNoise;
	}
	public void setCoolNoise(int coolNoise) {
		this.coolNoise = coolNoise;
	}
	public int getHeatNoise() {
		return heatNoise;
	}
	public void setHeatNoise(int heatNoise) {
		this.heatNoise = heatNoise;
	}
	public int getDfltr() {
		return Dfltr;
	}
	/**
	 * The bare assignment targets the field because the lowercase parameter dfltr doesn't shadow
	 * Dfltr. Renaming the parameter to Dfltr would make this a self-assignment, and the value
	 * would be lost.
	 */
	public void setDfltr(int dfltr) {
		Dfltr = dfltr;
	}
	public int getSwhSw() {
		return SwhSw;
	}
	public void setSwhSw(int swhSw) {
		SwhSw = swhSw;
	}
	public int getFbidBloPer() {
		return fbidBloPer;
	}
	public void setFbidBloPer(int fbidBloPer) {
		this.fbidBloPer = fbidBloPer;
	}
	public int getAcStupPos() {
		return acStupPos;
	}
	public void setAcStupPos(int acStupPos) {
		this.acStupPos = acStupPos;
	}
	public int getRoomLen() {
		return roomLen;
	}
	public void setRoomLen(int roomLen) {
		this.roomLen = roomLen;
	}
	public int getRoomWid() {
		return roomWid;
	}
	public void setRoomWid(int roomWid) {
		this.roomWid = roomWid;
	}
	public int getRoomHigh() {
		return roomHigh;
	}
	public void setRoomHigh(int roomHigh) {
		this.roomHigh = roomHigh;
	}
	public int getPurify() {
		return purify;
	}
	public void setPurify(int purify) {
		this.purify = purify;
	}
	public int getEnvArea1St() {
		return envArea1St;
	}
	public void setEnvArea1St(int envArea1St) {
		this.envArea1St = envArea1St;
	}
	public int getEnvArea2St() {
		return envArea2St;
	}
	public void setEnvArea2St(int envArea2St) {
		this.envArea2St = envArea2St;
	}
	public int getEnvArea3St() {
		return envArea3St;
	}
	public void setEnvArea3St(int envArea3St) {
		this.envArea3St = envArea3St;
	}
	public int getEnvArea4St() {
		return envArea4St;
	}
	public void setEnvArea4St(int envArea4St) {
		this.envArea4St = envArea4St;
	}
	public int getEnvArea5St() {
		return envArea5St;
	}
	public void setEnvArea5St(int envArea5St) {
		this.envArea5St = envArea5St;
	}
	public int getEnvArea6St() {
		return envArea6St;
	}
	public void setEnvArea6St(int envArea6St) {
		this.envArea6St = envArea6St;
	}
	public int getEnvArea7St() {
		return envArea7St;
	}
	public void setEnvArea7St(int envArea7St) {
		this.envArea7St = envArea7St;
	}
	public int getEnvArea8St() {
		return envArea8St;
	}
	public void setEnvArea8St(int envArea8St) {
		this.envArea8St = envArea8St;
	}
	public int getEnvArea9St() {
		return envArea9St;
	}
	public void setEnvArea9St(int envArea9St) {
		this.envArea9St = envArea9St;
	}
	public int getAdd0_5() {
		return add0_5;
	}
	public void setAdd0_5(int add0_5) {
		this.add0_5 = add0_5;
	}
	public int getSlpMod() {
		return slpMod;
	}
	public void setSlpMod(int slpMod) {
		this.slpMod = slpMod;
	}
	/**
	 * The 16 curve accessors each touch one half of one point. Writing a low half leaves the high
	 * half as it was, so when a point's value crosses a multiple of 256 both setters must be
	 * called. For example, going from 255 to 256 changes L from 255 to 0 and H from 0 to 1.
	 */
	public int getDiyGra1Tm1TemL() {
		return diyGra1Tm1TemL;
	}
	public void setDiyGra1Tm1TemL(int diyGra1Tm1TemL) {
		this.diyGra1Tm1TemL = diyGra1Tm1TemL;
	}
	public int getDiyGra1Tm1TemH() {
		return diyGra1Tm1TemH;
	}
	public void setDiyGra1Tm1TemH(int diyGra1Tm1TemH) {
		this.diyGra1Tm1TemH = diyGra1Tm1TemH;
	}
	public int getDiyGra1Tm2TemL() {
		return diyGra1Tm2TemL;
	}
	public void setDiyGra1Tm2TemL(int diyGra1Tm2TemL) {
		this.diyGra1Tm2TemL = diyGra1Tm2TemL;
	}
	public int getDiyGra1Tm2TemH() {
		return diyGra1Tm2TemH;
	}
	public void setDiyGra1Tm2TemH(int diyGra1Tm2TemH) {
		this.diyGra1Tm2TemH = diyGra1Tm2TemH;
	}
	public int getDiyGra1Tm3TemL() {
		return diyGra1Tm3TemL;
	}
	public void setDiyGra1Tm3TemL(int diyGra1Tm3TemL) {
		this.diyGra1Tm3TemL = diyGra1Tm3TemL;
	}
	public int getDiyGra1Tm3TemH() {
		return diyGra1Tm3TemH;
	}
	public void setDiyGra1Tm3TemH(int diyGra1Tm3TemH) {
		this.diyGra1Tm3TemH = diyGra1Tm3TemH;
	}
	public int getDiyGra1Tm4TemL() {
		return diyGra1Tm4TemL;
	}
	public void setDiyGra1Tm4TemL(int diyGra1Tm4TemL) {
		this.diyGra1Tm4TemL = diyGra1Tm4TemL;
	}
	public int getDiyGra1Tm4TemH() {
		return diyGra1Tm4TemH;
	}
	public void setDiyGra1Tm4TemH(int diyGra1Tm4TemH) {
		this.diyGra1Tm4TemH = diyGra1Tm4TemH;
	}
	public int getDiyGra1Tm5TemL() {
		return diyGra1Tm5TemL;
	}
	public void setDiyGra1Tm5TemL(int diyGra1Tm5TemL) {
		this.diyGra1Tm5TemL = diyGra1Tm5TemL;
	}
	public int getDiyGra1Tm5TemH() {
		return diyGra1Tm5TemH;
	}
	public void setDiyGra1Tm5TemH(int diyGra1Tm5TemH) {
		this.diyGra1Tm5TemH = diyGra1Tm5TemH;
	}
	public int getDiyGra1Tm6TemL() {
		return diyGra1Tm6TemL;
	}
	public void setDiyGra1Tm6TemL(int diyGra1Tm6TemL) {
		this.diyGra1Tm6TemL = diyGra1Tm6TemL;
	}
	public int getDiyGra1Tm6TemH() {
		return diyGra1Tm6TemH;
	}
	public void setDiyGra1Tm6TemH(int diyGra1Tm6TemH) {
		this.diyGra1Tm6TemH = diyGra1Tm6TemH;
	}
	public int getDiyGra1Tm7TemL() {
		return diyGra1Tm7TemL;
	}
	public void setDiyGra1Tm7TemL(int diyGra1Tm7TemL) {
		this.diyGra1Tm7TemL = diyGra1Tm7TemL;
	}
	public int getDiyGra1Tm7TemH() {
		return diyGra1Tm7TemH;
	}
	public void setDiyGra1Tm7TemH(int diyGra1Tm7TemH) {
		this.diyGra1Tm7TemH = diyGra1Tm7TemH;
	}
	public int getDiyGra1Tm8TemL() {
		return diyGra1Tm8TemL;
	}
	public void setDiyGra1Tm8TemL(int diyGra1Tm8TemL) {
		this.diyGra1Tm8TemL = diyGra1Tm8TemL;
	}
	public int getDiyGra1Tm8TemH() {
		return diyGra1Tm8TemH;
	}
	public void setDiyGra1Tm8TemH(int diyGra1Tm8TemH) {
		this.diyGra1Tm8TemH = diyGra1Tm8TemH;
	}
	public int getWet() {
		return wet;
	}
	public void setWet(int wet) {
		this.wet = wet;
	}

	public int getSaveGuid() {
		return saveGuid;
	}
	public void setSaveGuid(int saveGuid) {
		this.saveGuid = saveGuid;
	}
	public int getTemUn() {
		return temUn;
	}
	public void setTemUn(int temUn) {
		this.temUn = temUn;
	}
	public int getTemRec() {
		return temRec;
	}
	public void setTemRec(int temRec) {
		this.temRec = temRec;
	}
	public int getHeatCoolType() {
		return heatCoolType;
	}
	public void setHeatCoolType(int heatCoolType) {
		this.heatCoolType = heatCoolType;
	}

	public int getPM() {
		return PM;
	}
	/**
	 * The parameter pm is lowercase while the field is PM, so the unqualified name on the left
	 * resolves to the field.
	 */
	public void setPM(int pm) {
		PM = pm;
	}
	public int getAirQ() {
		return AirQ;
	}
	public void setAirQ(int airQ) {
		AirQ = airQ;
	}
	public int getPM2P5() {
		return PM2P5;
	}
	public void setPM2P5(int pm2p5) {
		PM2P5 = pm2p5;
	}

	public int getUDFanPort() {
		return UDFanPort;
	}
	public void setUDFanPort(int udFanPort) {
		UDFanPort = udFanPort;
	}
	public int getDnPUDSwing() {
		return DnPUDSwing;
	}
	public void setDnPUDSwing(int dnPUDSwing) {
		DnPUDSwing = dnPUDSwing;
	}
	public int getDnPLLRSwing() {
		return DnPLLRSwing;
	}
	public void setDnPLLRSwing(int dnPLLRSwing) {
		DnPLLRSwing = dnPLLRSwing;
	}
	public int getDnPRLRSwing() {
		return DnPRLRSwing;
	}
	public void setDnPRLRSwing(int dnPRLRSwing) {
		DnPRLRSwing = dnPRLRSwing;
	}
	public int getElcErg() {
		return ElcErg;
	}
	public void setElcErg(int elcErg) {
		ElcErg = elcErg;
	}
	public int getElcGear() {
		return ElcGear;
	}
	public void setElcGear(int elcGear) {
		ElcGear = elcGear;
	}
	/**
	 * Returns only the last value stored. Nothing here accumulates readings or ties this to the
	 * hourly, daily or monthly fields.
	 */
	public int getElc1Kwh() {
		return Elc1Kwh;
	}
	public void setElc1Kwh(int elc1Kwh) {
		Elc1Kwh = elc1Kwh;
	}
	/**
	 * Returns null until setElcDatHor has been called. It is not tied to the value of ElcHorKwh.
	 */
	public String getElcDatHor() {
		return ElcDatHor;
	}
	public void setElcDatHor(String elcDatHor) {
		ElcDatHor = elcDatHor;
	}
	public String getElcDatDte() {
		return ElcDatDte;
	}
	public void setElcDatDte(String elcDatDte) {
		ElcDatDte = elcDatDte;
	}
	public String getElcDatMth() {
		return ElcDatMth;
	}
	public void setElcDatMth(String elcDatMth) {
		ElcDatMth = elcDatMth;
	}
	public int getElcHorKwh() {
		return ElcHorKwh;
	}
	public void setElcHorKwh(int elcHorKwh) {
		ElcHorKwh = elcHorKwh;
	}
	public int getElcDteKwh() {
		return ElcDteKwh;
	}
	public void setElcDteKwh(int elcDteKwh) {
		ElcDteKwh = elcDteKwh;
	}
	public int getElcMthKwh() {
		return ElcMthKwh;
	}
	public void setElcMthKwh(int elcMthKwh) {
		ElcMthKwh = elcMthKwh;
	}
	/**
	 * Returns whatever int was stored. A negative value or one above 65535 passes through
	 * unchanged.
	 */
	public int getElcP() {
		return ElcP;
	}
	public void setElcP(int elcP) {
		ElcP = elcP;
	}
	public int getElcOnKwh() {
		return ElcOnKwh;
	}
	public void setElcOnKwh(int elcOnKwh) {
		ElcOnKwh = elcOnKwh;
	}
	public int getBarCode() {
		return BarCode;
	}
	public void setBarCode(int barCode) {
		BarCode = barCode;
	}
	public int getDevID() {
		return DevID;
	}
	public void setDevID(int devID) {
		DevID = devID;
	}
	public int getMafIdf() {
		return MafIdf;
	}
	public void setMafIdf(int mafIdf) {
		MafIdf = mafIdf;
	}
	public int getHumSen() {
		return HumSen;
	}
	public void setHumSen(int humSen) {
		HumSen = humSen;
	}
	public int getTemSen() {
		return TemSen;
	}
	public void setTemSen(int temSen) {
		TemSen = temSen;
	}
	/**
	 * Emod and Wmod are read separately, so a caller needing both modes must call both getters.
	 */
	public int getEmod() {
		return Emod;
	}
	public void setEmod(int emod) {
		Emod = emod;
	}
	public int getWmod() {
		return Wmod;
	}
	public void setWmod(int wmod) {
		Wmod = wmod;
	}
	public int getWsetTmp() {
		return WsetTmp;
	}
	public void setWsetTmp(int wsetTmp) {
		WsetTmp = wsetTmp;
	}
	public int getWschOn() {
		return WschOn;
	}
	public void setWschOn(int wschOn) {
		WschOn = wschOn;
	}
	public int getWschOnMin() {
		return WschOnMin;
	}
	public void setWschOnMin(int wschOnMin) {
		WschOnMin = wschOnMin;
	}
	public int getWschOff() {
		return WschOff;
	}
	public void setWschOff(int wschOff) {
		WschOff = wschOff;
	}
	public int getWschOffMin() {
		return WschOffMin;
	}
	public void setWschOffMin(int wschOffMin) {
		WschOffMin = wschOffMin;
	}
	/**
	 * Returns only the main part of timer 1. Its minutes come from getWtmr1Min.
	 */
	public int getWtmr1() {
		return Wtmr1;
	}
	public void setWtmr1(int wtmr1) {
		Wtmr1 = wtmr1;
	}
	public int getWtmr1Min() {
		return Wtmr1Min;
	}
	public void setWtmr1Min(int wtmr1Min) {
		Wtmr1Min = wtmr1Min;
	}
	public int getWtmr2() {
		return Wtmr2;
	}
	public void setWtmr2(int wtmr2) {
		Wtmr2 = wtmr2;
	}
	public int getWtmr2Min() {
		return Wtmr2Min;
	}
	public void setWtmr2Min(int wtmr2Min) {
		Wtmr2Min = wtmr2Min;
	}
	public int getWtmr3() {
		return Wtmr3;
	}
	public void setWtmr3(int wtmr3) {
		Wtmr3 = wtmr3;
	}
	public int getWtmr3Min() {
		return Wtmr3Min;
	}
	public void setWtmr3Min(int wtmr3Min) {
		Wtmr3Min = wtmr3Min;
	}
	public int getWsenTmpH() {
		return WsenTmpH;
	}
	public void setWsenTmpH(int wsenTmpH) {
		WsenTmpH = wsenTmpH;
	}
	public int getWsenTmpM() {
		return WsenTmpM;
	}
	public void setWsenTmpM(int wsenTmpM) {
		WsenTmpM = wsenTmpM;
	}
	public int getWsenTmpL() {
		return WsenTmpL;
	}
	public void setWsenTmpL(int wsenTmpL) {
		WsenTmpL = wsenTmpL;
	}
	/**
	 * A single int, so only one code is held at a time. Each setWerr call replaces the previous
	 * one.
	 */
	public int getWerr() {
		return Werr;
	}
	public void setWerr(int werr) {
		Werr = werr;
	}
	public int getWsenNub() {
		return WsenNub;
	}
	public void setWsenNub(int wsenNub) {
		WsenNub = wsenNub;
	}
	/**
	 * Static, so it can be called without an instance. It returns the same constant the
	 * serialization runtime compares and has no link to any device field.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * These accessors, like the rest, read and write one field each with no side effects on any
	 * other field.
	 */
	public int getWstpH() {
		return WstpH;
	}
	public void setWstpH(int wstpH) {
		WstpH = wstpH;
	}
	public int getWstpSv() {
		return WstpSv;
	}
	public void setWstpSv(int wstpSv) {
		WstpSv = wstpSv;
	}
	public int getWatTmp() {
		return WatTmp;
	}
	public void setWatTmp(int watTmp) {
		WatTmp = watTmp;
	}
	/**
	 * The accessors for ElcAllKwhClr come after everything else. Storing a value here only records
	 * it and clears none of the other electricity fields.
	 */
	public int getElcAllKwhClr() {
		return ElcAllKwhClr;
	}

	public void setElcAllKwhClr(int elcAllKwhClr) {
		ElcAllKwhClr = elcAllKwhClr;
	}
	
}
